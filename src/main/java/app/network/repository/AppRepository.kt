package app.network.repository

import app.base.framework.net.BaseNetwork
import app.channel.ServerConfig
import app.net.exception.ApiExceptionMapper
import app.network.params.CommonParamsBuilder
import app.report.ErrorReporter
import com.android.base.rxnet.BaseResponse
import io.reactivex.Completable
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * 应用上报
 */
class AppRepository private constructor() : BaseNetwork() {

    private val api: AppApi by lazy { getService(AppApi::class.java, ServerConfig.apiBaseUrl) }

    override fun onInitNetwork(builder: OkHttpClient.Builder) {}

    /**
     * Reports the seconds the app has been in use (the same report as the home page's game time). A failure is
     * only logged, so the returned source always completes.
     */
    fun reportDuration(seconds: Long): Completable =
        responseObservable { api.updateLastTime(CommonParamsBuilder.build(), mapOf("time" to seconds)) }
            .ignoreElements()
            .doOnError { ErrorReporter.report(ApiExceptionMapper.map(it), false) }
            .onErrorComplete()

    @JvmSuppressWildcards
    private interface AppApi {

        @POST("game/last/time")
        fun updateLastTime(
            @HeaderMap headers: Map<String, Any>,
            @Body body: Map<String, Any>
        ): Call<BaseResponse<Any>>
    }

    companion object {
        private val repository by lazy { AppRepository() }

        fun get(): AppRepository = repository
    }
}
