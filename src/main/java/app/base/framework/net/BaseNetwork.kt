package app.base.framework.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services (Gson JSON on OkHttp). Each subclass tunes its own OkHttp client in [onInitNetwork].
 */
abstract class BaseNetwork {

    /**
     * Builds a service of [cls] against [baseUrl]. When the system property `hjtd.server.url` is set (the local
     * stand-in server sets it), every service goes to that address instead.
     */
    protected fun <T> getService(cls: Class<T>, baseUrl: String): T {
        val builder = OkHttpClient.Builder()
        onInitNetwork(builder)
        return Retrofit.Builder()
            .baseUrl(System.getProperty("hjtd.server.url") ?: baseUrl)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(cls)
    }

    protected abstract fun onInitNetwork(builder: OkHttpClient.Builder)
}
