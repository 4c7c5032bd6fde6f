/* Stand-in for the Mintegral SDK entry point: keeps the configuration and preload requests it is given. */
package com.mintegral.msdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIntegralSDK {
    private final Map<String, String> configuration = new HashMap<>();
    private final List<Map<String, Object>> preloads = new ArrayList<>();

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configurationMap, Context context) {
        configuration.putAll(configurationMap);
        Log.d("MIntegralSDK", "init " + configuration);
    }

    public void preload(Map<String, Object> properties) {
        // Preload requests are only recorded and logged; nothing is fetched or reported back.
        preloads.add(new HashMap<>(properties));
        Log.d("MIntegralSDK", "preload " + properties);
    }
}
