/*
 * Asks the server whether a newer app version exists. The request carries only the common headers,
 * version and channel, and no body or query. A reply whose code is not 0 ends the Observable with
 * an ApiException.
 */
package app.network.repository

import app.base.framework.net.BaseNetwork
import app.channel.ServerConfig
import app.network.params.CommonParamsBuilder
import com.android.base.rxnet.BaseResponse
import com.yt.hjtd.normalbus.network.model.VmVersion
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap

/**
 * 版本检查
 */
class VersionRepository private constructor() : BaseNetwork() {

    /**
     * Created lazily against ServerConfig.bpApiUrl on the first checkVersion subscription.
     */
    private val api: VersionApi by lazy { getService(VersionApi::class.java, ServerConfig.bpApiUrl) }

    override fun onInitNetwork(builder: OkHttpClient.Builder) {}

    /** Asks whether a version newer than this one (sent in the common params) exists. */
    fun checkVersion(): Observable<VmVersion> = responseObservable {
        // The version compared on the server side comes from CommonParamsBuilder's header, read
        // once from the package info.
        api.checkVersion(CommonParamsBuilder.build())
    }

    @JvmSuppressWildcards
    private interface VersionApi {

        @GET("app/version")
        fun checkVersion(@HeaderMap headers: Map<String, Any>): Call<BaseResponse<VmVersion>>
    }

    companion object {
        /**
         * The single instance handed out by getInstance, created on first request.
         */
        private val repository by lazy { VersionRepository() }

        fun getInstance(): VersionRepository = repository
    }
}
