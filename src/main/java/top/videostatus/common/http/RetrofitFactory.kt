package top.videostatus.common.http

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import top.videostatus.core.App

/**
 * The app's Retrofit on App.getServerUrl(). Callers keep the apis they create (NetStatusDataSource
 * builds its api once), so each request is moved onto the setting as it is when sent.
 */
object RetrofitFactory {
    private var retrofit: Retrofit? = null

    @JvmStatic
    @Synchronized
    fun getInstance(): Retrofit = retrofit ?: HttpUrl.get(App.getServerUrl()).let { base ->
        Retrofit.Builder()
            .baseUrl(base)
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val path = chain.request().url().toString().removePrefix(base.toString())
                chain.proceed(chain.request().newBuilder().url(App.getServerUrl() + path).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .also { retrofit = it }
    }
}
