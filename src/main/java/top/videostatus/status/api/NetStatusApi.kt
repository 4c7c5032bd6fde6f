/*
 * Declares Retrofit endpoints that return RxJava Observables. One fetches recommended content ids
 * for a locale, one fetches StatusInfo items for a content_ids query, and one posts a
 * ContentViewVo and returns a ContentResult.
 */
package top.videostatus.status.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import top.videostatus.status.bean.ContentResult
import top.videostatus.status.bean.ContentViewVo
import top.videostatus.status.bean.StatusInfo

interface NetStatusApi {

    @GET("v1/view-content/")
    fun getHotRecommendContentList(@Query("content_ids") contentIds: String): Observable<List<StatusInfo>>

    @GET("v1/view-content/ids/")
    fun getHotRecommendIds(@Query("locale") locale: String): Observable<List<Int>>

    @POST("v1/view-content/")
    fun postContentView(@Body info: ContentViewVo): Observable<ContentResult>

    companion object {
        // Header string in the "Name: value" form that Retrofit's @Headers annotation takes.
        const val ACCEPT_JSON = "Accept: application/json"
    }
}
