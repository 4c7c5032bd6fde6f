/*
 * Declares the three ad-server endpoints as a Retrofit interface. Each call returns an RxJava
 * Observable of a ServerResponse, whose data Gson decodes from the JSON body.
 */
package com.alsatec.fineadsdk.config;

import com.alsatec.fineadsdk.entities.CosEvent;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.alsatec.fineadsdk.entities.ServerResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AdServiceAPI {

    public static final String ACCEPT_JSON = "Accept: application/json";

    /**
     * Booth ids travel as one comma-separated query value, which the caller builds.
     */
    @GET("getearnads")
    @Headers(ACCEPT_JSON)
    Observable<ServerResponse<List<FineAdInfoAdvanced>>> getFineAdInfos(@Query("boothIds") String boothIds, @Query("packageName") String packageName, @Query("appVersion") int appVersion);

    @GET("cos/locale/offers")
    Observable<ServerResponse<List<FineCOSInfoEx>>> getNewCOSInfos(@Query("packageName") String packageName, @Query("boothIds") String boothIds, @Query("appVersion") Integer appVersion, @Query("locale") String locale);

    /**
     * The event is serialized as the JSON request body, and headInfo is sent in a head_info
     * header.
     */
    @POST("cos/user/action")
    Observable<ServerResponse> collectCosAction(@Header("head_info") String headInfo, @Body CosEvent event);


}
