package top.videostatus.common.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import top.videostatus.core.App

/**
 * The app's Retrofit on App.getServerUrl(), rebuilt when that setting changes.
 */
object RetrofitFactory {
    private var retrofit: Retrofit? = null
    private var baseUrl: String? = null

    @JvmStatic
    @Synchronized
    fun getInstance(): Retrofit {
        val url = App.getServerUrl()
        val current = retrofit
        if (current != null && url == baseUrl) {
            return current
        }
        return Retrofit.Builder()
            .baseUrl(url)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .also {
                retrofit = it
                baseUrl = url
            }
    }
}
