package top.videostatus.common.http

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import top.videostatus.core.App

/**
 * The app's Retrofit on App.getServerUrl(), rebuilt when that setting changes. Each request goes to the
 * server the setting names when it is sent, also for APIs created (and kept) under an earlier setting.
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
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val server = HttpUrl.get(App.getServerUrl())
                val sent = chain.request().url().newBuilder().host(server.host()).port(server.port()).build()
                chain.proceed(chain.request().newBuilder().url(sent).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .also {
                retrofit = it
                baseUrl = url
            }
    }
}
