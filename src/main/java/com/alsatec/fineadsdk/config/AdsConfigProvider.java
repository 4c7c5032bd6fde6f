/*
 * Fetches booth ad configuration and COS offer lists from the ad server through Retrofit and
 * RxJava, saves them to SharedPreferences and mirrors them into FineAdManager's in-memory store.
 * Each request method returns early when there are no booth ids or no network. It builds a fresh
 * client whose interceptor adds the User-Agent header, then flattens nested server entries by
 * copying parent fields onto child items and building a composite fineAdIdCard. The result goes to
 * a save method on the main thread. Saving clears the old preference file and FineAdManager data
 * before writing, and carries per-item counters over from the entries held before: the daily
 * frequency for ads and click counts for COS items. collectUserAction posts one COS event without
 * waiting on the result, and saveFeedAdInfos stores feed booth to ad-id mappings in the same
 * clear-then-write way.
 */
package com.alsatec.fineadsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsatec.fineadsdk.FineAdManager;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.entities.CosEvent;
import com.alsatec.fineadsdk.entities.FeedAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineAdInfoEx;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.alsatec.fineadsdk.entities.ServerResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdsConfigProvider {

    public static boolean initMobVista;

    /**
     * 请求服务器广告配置并保存
     *
     * @param url
     * @param userAgent
     */
    public static void requestServerAdInfo(final Context context, String url, final String userAgent, String[] boothIds, int appVersion) {

        // Nothing is requested for a null or empty booth list, and the config already saved is
        // left as it is.
        if (boothIds == null || boothIds.length == 0) {
            return;
        }

        // Without a network the call is skipped rather than failing, so the saved config stays in
        // place.
        if (!FineAdUtils.isNetworkAvailable(context)) {
            return;
        }

        FineAdUtils.print("requestServerAdInfo,  adIds: " + joinIds(boothIds));

        // A new Retrofit and OkHttpClient are built for every request. Retrofit requires url to be
        // a base URL ending in '/', and the relative endpoint paths resolve against it.
        Retrofit retrofit = createRetrofit(url, userAgent);
        AdServiceAPI service = retrofit.create(AdServiceAPI.class);
        // The network call and the map step run on the io scheduler. observeOn then delivers the
        // flattened list to saveAdInfos on the main thread, where its commit writes to disk
        // synchronously.
        service.getFineAdInfos(joinIds(boothIds), context.getPackageName(), appVersion)
                .map(new Function<ServerResponse<List<FineAdInfoAdvanced>>, List<FineAdInfoAdvanced>>() {
                    @Override
                    public List<FineAdInfoAdvanced> apply(ServerResponse<List<FineAdInfoAdvanced>> listServerResponse) {
                        return extractAdInfos(listServerResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FineAdInfoAdvanced>>() {
                               @Override
                               public void accept(List<FineAdInfoAdvanced> fineAdInfos) throws Exception {
                                   FineAdUtils.printe("requestServerAdInfo :" + fineAdInfos.size());
                                   saveAdInfos(context, fineAdInfos);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                FineAdUtils.printe("requestServerAdInfo onError:" + throwable.getLocalizedMessage());
                            }
                        });
    }

    /**
     * Follows requestServerAdInfo for COS offers: the same early returns, client setup and
     * threading, with the flattening done inline in map.
     */
    public static void requestServerCOSInfo(final Context context, String url, final String userAgent, String[] boothIds, String locale, int appVersion) {
        if (boothIds == null || boothIds.length == 0) {
            return;
        }

        if (!FineAdUtils.isNetworkAvailable(context)) {
            return;
        }
        FineAdUtils.print("requestServerCOSInfo,  cosIds: " + joinIds(boothIds));

        Retrofit retrofit = createRetrofit(url, userAgent);
        AdServiceAPI service = retrofit.create(AdServiceAPI.class);
        // The packageName query is the fixed value "all", and appVersion is boxed to Integer for
        // the query.
        service.getNewCOSInfos("all", joinIds(boothIds), appVersion, locale)
                .map(new Function<ServerResponse<List<FineCOSInfoEx>>, List<FineCOSInfoEx>>() {
                    @Override
                    public List<FineCOSInfoEx> apply(ServerResponse<List<FineCOSInfoEx>> listServerResponse) {
                        FineAdUtils.printe("requestServerCOSInfo,  getStatus: " + listServerResponse.getStatus());

                        // Only status 1 counts as success. Any other status yields an empty list,
                        // which saveCosInfos treats as a reason to clear the stored COS data.
                        if (listServerResponse.getStatus() == 1) {
                            List<FineCOSInfoEx> data = listServerResponse.getData();
                            for (FineCOSInfoEx exCOSInfo : data) {
                                List<FineCOSInfo> adItems = exCOSInfo.adItems;
                                if (adItems == null) {
                                    continue;
                                }
                                for (FineCOSInfo cosInfo : adItems) {
                                    // Each child item takes its group's adType and gets a
                                    // composite id card, e.g. group 5 and item 12 give "5____12";
                                    // saveCosInfos matches saved and new items on this card.
                                    cosInfo.adType = exCOSInfo.adType;
                                    cosInfo.fineAdIdCard = exCOSInfo.fineExAdId + "____" + cosInfo.fineAdId;
                                }
                            }
                            return data;
                        }
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FineCOSInfoEx>>() {
                               @Override
                               public void accept(List<FineCOSInfoEx> cosInfo) throws Exception {
                                   FineAdUtils.print("requestServerCOSInfo :" + cosInfo.size());
                                   saveCosInfos(context, cosInfo);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                FineAdUtils.print("requestServerCOSInfo onError:" + throwable.getLocalizedMessage());
                            }
                        });

    }


    /**
     * Joins ids with commas and no trailing separator, e.g. {"3","7","9"} gives "3,7,9" and {"4"}
     * gives "4"; an empty array gives an empty string.
     */
    private static String joinIds(String[] adIds) {
        String result = "";
        int length = adIds.length;
        for (int i = 0; i < length; i++) {
            if (i != length - 1) {
                result = result + adIds[i] + ",";
            } else {
                result = result + adIds[i];
            }
        }
        return result;
    }

    private static Retrofit createRetrofit(String url, final String userAgent) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Every request from this client passes through the interceptor, which sends on a copy of
        // the request that carries the User-Agent header.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                return chain.proceed(addUserAgentHeader(original, userAgent));
            }

        });
        OkHttpClient client = httpClient.build();
        // 创建 Gson对象
        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(url)
                // 添加Gson转换器
                .addConverterFactory(GsonConverterFactory.create(gson))
                // 添加Rx适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client);
        return builder.build();
    }

    /**
     * 提取serverResponse 中的adInfo
     *
     * @param listServerResponse
     * @return
     */
    private static List<FineAdInfoAdvanced> extractAdInfos(ServerResponse<List<FineAdInfoAdvanced>> listServerResponse) {
        // Status 1 is the only success code. The returned list is the same data object, changed in
        // place. Any other status gives an empty list, which saveAdInfos uses to clear everything.
        if (listServerResponse.getStatus() == 1) {
            List<FineAdInfoAdvanced> data = listServerResponse.getData();
            for (FineAdInfoAdvanced exAdInfo : data) {
                List<FineAdInfoEx> adInfoExItems = exAdInfo.adInfoExItems;
                if (adInfoExItems == null) {
                    continue;
                }
                for (FineAdInfoEx adInfoEx : adInfoExItems) {
                    List<FineAdInfo> adItems = adInfoEx.adItems;
                    if (adItems == null) {
                        continue;
                    }
                    // Leaf items take showType, frequency and timeSpace from their top-level
                    // entry, and their id card joins all three ids, e.g. A, B and C give
                    // "A____B____C".
                    for (FineAdInfo adInfo : adItems) {
                        adInfo.showType = exAdInfo.showType;
                        adInfo.fineAdIdCard = exAdInfo.fineAdvancedAdId+"____"+ adInfoEx.fineExAdId+"____"+adInfo.fineAdId;
                        adInfo.frequency = exAdInfo.frequency;
                        adInfo.timeSpace = exAdInfo.timeSpace;
                    }
                }
            }

            return data;
        }

        return new ArrayList<>();
    }


    /**
     * 在每次的请求Request中增加请求头 User-Agent
     *
     * @param request
     * @return
     */
    private static Request addUserAgentHeader(Request request, final String userAgent) {

        // A null request is passed through as it is instead of being rebuilt.
        if (request == null) {
            return request;
        }
        return request.newBuilder()
                .addHeader("User-Agent", userAgent)
                .build();
    }

    /**
     * Runs on the main thread with the extracted list and replaces the whole stored ad config
     * rather than merging into it.
     */
    private static List<FineAdInfoAdvanced> saveAdInfos(Context context, List<FineAdInfoAdvanced> fineAdInfos) {

        FineAdUtils.print("saveAdInfos,  size: " + fineAdInfos.size());

        // An empty list wipes both the preference file and FineAdManager's ad data, then returns
        // without preloading.
        if (fineAdInfos == null || fineAdInfos.size() == 0) {
            SharedPreferences pref = context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE);
            pref.edit().clear().apply();
            FineAdManager.clearAdData();
            return fineAdInfos;
        }
        // Old entries are cleared before the new ones are written, so booths missing from the new
        // response disappear from storage.
        SharedPreferences pref = context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
        FineAdManager.clearAdData();

        Gson gson = new Gson();
        for (FineAdInfoAdvanced fineAdInfo : fineAdInfos) {
            // The entry held before for the same id supplies the counter to carry over; a new id
            // keeps whatever curFrequency the server sent.
            FineAdInfoAdvanced curFineAdInfo = FineAdManager.getIns(context).getFineAdInfo(fineAdInfo.fineAdvancedAdId);
            if (curFineAdInfo!=null) {
                // curTime is the count of whole UTC days since the epoch, e.g. 1,700,000,000,000
                // ms divided by 86,400,000 gives day 19675.
                long curTime = System.currentTimeMillis() / (1000L * 60 * 60 * 24);
                FineAdUtils.print(" lastTime "+curTime+" saved lastTime "+curFineAdInfo.lastTime);
                // The saved lastTime is multiplied by 1000 before the same division, so it is read
                // as seconds. If it falls on today (e.g. 1,700,000,000 also gives day 19675) the
                // usage count is kept; otherwise it resets to 0.
                fineAdInfo.curFrequency = ( curFineAdInfo.lastTime * 1000L/( 1000L * 60 * 60 * 24) == curTime) ? curFineAdInfo.curFrequency : 0;
            }
            // Each entry is stored as JSON keyed by its fineAdvancedAdId, so when ids repeat in
            // the response only the last one remains.
            editor.putString(fineAdInfo.fineAdvancedAdId, gson.toJson(fineAdInfo));
            FineAdUtils.printe("saveServerAdInfos fineAdInfo : " + fineAdInfo);
            FineAdManager.getIns(context).updateFineAdInfo(fineAdInfo);
        }
        // The config update time comes from the first entry's effective time only.
        if(fineAdInfos.size()>0){
            FineAdManager.getIns(context).setFineAdConfigUpdateTime(fineAdInfos.get(0).getEffectiveTime());
        }
        // commit writes synchronously, so the new config is on disk before preloadAds runs.
        editor.commit();

        FineAdManager.getIns(context).preloadAds(context);

        return fineAdInfos;
    }

    private static List<FineCOSInfoEx> saveCosInfos(Context context, List<FineCOSInfoEx> cosInfos) {

        FineAdUtils.print("saveCOSInfos,  size: " + cosInfos.size());

        // The preference file is cleared at the start of every call, empty or not, and the commit
        // in the empty branch flushes that clear.
        SharedPreferences pref = context.getSharedPreferences("cos_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit().clear();
        editor.apply();

        // An empty list also clears FineAdManager's COS data, leaving no offers at all.
        if (cosInfos == null || cosInfos.size() == 0) {
            FineAdManager.clearCosData();
            editor.commit();
            return cosInfos;
        }

        Gson gson = new Gson();
        for (FineCOSInfoEx cosInfoEx : cosInfos) {
            List<FineCOSInfo> adItems = cosInfoEx.adItems;
            if (adItems == null) {
                continue;
            }
            for (FineCOSInfo info : adItems) {
                // The merge reads FineAdManager's current group with the same fineExAdId, and it
                // runs before clearCosData is called below.
                FineCOSInfoEx exCosInfo = FineAdManager.getIns(context).getFineCOSInfo(cosInfoEx.fineExAdId);
                FineAdUtils.print("saveCOSInfos savedAdInfo"+exCosInfo);
                // Groups or items with no saved counterpart keep the clickCount the server sent.
                if (exCosInfo==null) {
                    continue;
                }
                List<FineCOSInfo> savedItems = exCosInfo.adItems;
                if (savedItems == null) {
                    continue;
                }
                for (FineCOSInfo adInfo : savedItems) {
                    FineAdUtils.print("saveCOSInfos clickcount :"+adInfo.fineAdId+",old count:"+adInfo.clickCount+", new:"+info.clickCount);
                    // Items match on the composite id card, and the first match ends the search.
                    // The click count is kept only when updateTime is unchanged, e.g. saved and
                    // new both at 100 keep 3 clicks, while 100 against 200 resets the count to 0.
                    if (adInfo.fineAdIdCard.equals(info.fineAdIdCard)) {
                        if (adInfo.updateTime == info.updateTime) {//保留点击次数
                            info.clickCount = adInfo.clickCount;
                        } else {
                            info.clickCount = 0;
                        }
                        break;
                    }
                }
            }
        }
        // After the merge, memory is cleared and refilled group by group. Each group is stored as
        // JSON under its fineExAdId, and a repeated id keeps the last one.
        FineAdManager.clearCosData();
        for (FineCOSInfoEx cosInfoEx : cosInfos) {
            editor.putString(cosInfoEx.fineExAdId, gson.toJson(cosInfoEx));
            FineAdUtils.print("saveCOSInfos fineAdInfo : " + cosInfoEx);
            FineAdManager.getIns(context).updateFineCOSInfo(cosInfoEx);
        }
        editor.commit();

        return cosInfos;
    }

    /**
     * Sends one COS user event. fineAdId must parse as an integer, or Integer.valueOf throws
     * NumberFormatException before any request is made.
     */
    public static void collectUserAction(Context context, String baseUrl, final String userAgent, String uuid, String headInfo, FineCOSInfo fineCOSInfo, int boothId, int type) {
        Retrofit retrofit = createRetrofit(baseUrl, userAgent);
        AdServiceAPI service = retrofit.create(AdServiceAPI.class);
        CosEvent cosEvent = new CosEvent();
        cosEvent.actionType = type;
        cosEvent.adId = Integer.valueOf(fineCOSInfo.fineAdId);
        cosEvent.appPackage = context.getPackageName();
        cosEvent.boothId = boothId;
        cosEvent.uuid = uuid;

        // With no observeOn, both result callbacks run on the io thread, and the outcome is only
        // logged.
        service.collectCosAction(headInfo, cosEvent)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        FineAdUtils.print("collectUserAction success. serverResponse:" + serverResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        FineAdUtils.print("collectUserAction onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    //保存流信息
    public static List<FeedAdInfo> saveFeedAdInfos(Context context, List<FeedAdInfo> feedAdInfos) {
        // Feed mappings are replaced as a whole. The preference file and FineAdManager's feed map
        // are cleared first, so a null or empty list leaves no feeds stored.
        FineAdUtils.print("saveFeedAdInfos : "+feedAdInfos);
        context.getSharedPreferences("fine_feed_ad_configs", Context.MODE_PRIVATE).edit().clear().apply();
        FineAdManager.getIns(context).clearFeedAdData();

        if (feedAdInfos != null && !feedAdInfos.isEmpty()) {
            SharedPreferences pref = context.getSharedPreferences("fine_feed_ad_configs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();


            // Each non-null feed becomes one entry keyed by its booth id as text, holding a JSON
            // array of its ad ids, e.g. booth 12 with ads a and b stores key "12" with value
            // ["a","b"]. A later feed with the same booth id overwrites the earlier one in
            // preferences.
            for (FeedAdInfo feedAdInfo : feedAdInfos) {
                if (feedAdInfo != null) {
                    //获取 Array
                    List<String> adIds = new ArrayList<>();
                    // getData is iterated directly, so a non-null feed must carry a non-null list.
                    List<FineAdInfoAdvanced> feedItems = feedAdInfo.getData();
                    for (FineAdInfoAdvanced data : feedItems) {
                        FineAdUtils.print("saveFeedAdInfos:"+data.fineAdvancedAdId+","+data.place);
                        adIds.add(data.fineAdvancedAdId);
                    }

                    FineAdUtils.print("saveFeedAdInfos Map:" + feedAdInfo.getFeedBoothId() + " ," + adIds);

                    //将 Array  转为 String类型，put 到   SharedPreferences 中
                    String jsonString = new Gson().toJson(adIds);
                    editor.putString(String.valueOf(feedAdInfo.getFeedBoothId()), jsonString);


                    //将 map 放入内存中
                    FineAdManager.getIns(context).putFeedAds(String.valueOf(feedAdInfo.getFeedBoothId()),adIds);
                }
            }
            // apply writes asynchronously, so the disk copy may briefly lag the in-memory map.
            editor.apply();//异步提交
        }

        // Returns the input list unchanged.
        return feedAdInfos;
    }

}
