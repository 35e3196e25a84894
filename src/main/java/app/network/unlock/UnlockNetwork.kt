/*
 * Exposes a single video search endpoint on a lazily built Retrofit service against
 * ServerConfig.apiBaseUrl, whose OkHttp builder hook sets 10-second limits.
 */
package app.network.unlock

import app.base.framework.net.BaseNetwork
import app.channel.ServerConfig
import com.android.base.rxnet.BaseResponse
import com.yt.hjtd.aext.ui.fensalio.data.UnlockData
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/**
 * 解锁网络模块：视频解锁接口
 */
object UnlockNetwork : BaseNetwork() {

    val service: UnlockService by lazy { getService(UnlockService::class.java, ServerConfig.apiBaseUrl) }

    /**
     * Connect, write and read timeouts are each 10 seconds, so a stalled phase of a search fails
     * after that wait rather than hanging; RewardNetwork sets none.
     */
    override fun onInitNetwork(builder: OkHttpClient.Builder) {
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
    }

    //--------------------------------------------------------------------------------------------------------------

    @JvmSuppressWildcards
    interface UnlockService {

        /** 视频解锁api */
        @GET("game/search/video")
        suspend fun searchVideo(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<UnlockData>
    }
}
