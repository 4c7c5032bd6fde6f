/*
 * Declares a Retrofit GET endpoint that returns notification configs as an Rx Observable, passing
 * the caller's string in the head_info header.
 */
package top.videostatus.app.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import top.videostatus.app.bean.NotificationConfig
import com.alsatec.fineadsdk.entities.ServerResponse

interface ConfigApi {
    companion object{
        const val ACCEPT_JSON = "Accept: application/json"
    }

    @GET("Injoy/detail/statuszone/greeting")
    fun getNotificationConfig(@Header("head_info") headInfo:String): Observable<ServerResponse<List<NotificationConfig>>>

}
