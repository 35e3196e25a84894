/*
 * Checks and binds an invitation code against the user server. Each public call builds its request
 * inside responseObservable, so nothing is sent until subscription. It then runs on the IO
 * scheduler and delivers on the main thread. The common headers and a one-entry "code" map go to
 * the matching Retrofit endpoint.
 */
package app.network.repository

import app.base.framework.net.BaseNetwork
import app.channel.ServerConfig
import app.network.params.CommonParamsBuilder
import app.network.params.ParamsBuilder
import com.android.base.rxnet.BaseResponse
import com.yt.hjtd.normalbus.network.model.VmBindMaster
import com.yt.hjtd.normalbus.network.model.VmMasterInfo
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/**
 * 邀请人：校验邀请码、绑定邀请人
 */
class MasterRepository private constructor() : BaseNetwork() {

    /**
     * Built on first use against ServerConfig.userUrl, so any later request reuses the same
     * service.
     */
    private val api: MasterApi by lazy { getService(MasterApi::class.java, ServerConfig.userUrl) }

    override fun onInitNetwork(builder: OkHttpClient.Builder) {}

    /** The inviter behind [code]; an unknown code ends with the server's error. */
    fun verifyCode(code: String): Observable<VmMasterInfo> = responseObservable {
        // A fresh ParamsBuilder per call keeps one request's parameters from leaking into another;
        // the map holds only "code".
        api.verifyCode(CommonParamsBuilder.build(), ParamsBuilder.create().put("code", code).build())
    }

    /** Binds the inviter behind [code] to this user. */
    fun bindMaster(code: String): Observable<VmBindMaster> = responseObservable {
        api.bindMaster(CommonParamsBuilder.build(), ParamsBuilder.create().put("code", code).build())
    }

    @JvmSuppressWildcards
    private interface MasterApi {

        @GET("user/master/verify")
        fun verifyCode(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Call<BaseResponse<VmMasterInfo>>

        @GET("user/master/bind")
        fun bindMaster(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Call<BaseResponse<VmBindMaster>>
    }

    companion object {
        /**
         * Lazy, so one repository exists per process and is created at the first service() call.
         */
        private val repository by lazy { MasterRepository() }

        fun service(): MasterRepository = repository
    }
}
