package com.alsatec.fineadsdk.callbacks;

import android.content.Context;
import android.widget.ImageView;

/**
 * Values and services the host app supplies for COS requests; each string getter returns "" when
 * the value is not needed.
 */
public interface FineAdCosHelper {

    /**
     * 获取服务器 baseUrl
     * @return
     */
    String baseUrl();

    /**
     * 获取 userAgent ,不需要则返回 ""，默认为 userAgent
     * @param context
     * @return
     */

    String getUserAgent(Context context);

    /**
     * 获取 uuid ,不需要则返回 ""
     * @param context
     * @return
     */

    String getUuid(Context context);

    /**
     * 获取 headInfo ,不需要则返回 ""
     * @param context
     * @return
     */
    String getHeadInfo(Context context);

    /**
     * Image loading is left to the host, so any image library can fill iv from imgUrl.
     */
    void loadImage(ImageView iv,String imgUrl);

}
