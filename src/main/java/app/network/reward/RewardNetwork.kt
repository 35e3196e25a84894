/*
 * Declares the reward, withdraw, task and message endpoints as a Retrofit service on
 * RewardNetwork. The service is built lazily from BaseNetwork.getService against
 * ServerConfig.apiBaseUrl and shared by all callers. Each method takes headers from the caller,
 * most also a query map, field map or request body, and returns a BaseResponse around a model; all
 * are suspend functions except getConfig, which returns a Call the caller must execute or enqueue.
 */
package app.network.reward

import app.base.framework.net.BaseNetwork
import app.channel.ServerConfig
import com.android.base.rxnet.BaseResponse
import com.yt.hjtd.aext.net.model.CashResult
import com.yt.hjtd.aext.net.model.GameMessage
import com.yt.hjtd.aext.net.model.GameResource
import com.yt.hjtd.aext.net.model.MallTips
import com.yt.hjtd.aext.net.model.RewardBean
import com.yt.hjtd.aext.net.model.SelectResult
import com.yt.hjtd.aext.net.model.TaskResult
import com.yt.hjtd.aext.net.model.TaskSignResult
import com.yt.hjtd.aext.net.model.UnlockResult
import com.yt.hjtd.aext.net.model.UserMessage
import com.yt.hjtd.aext.net.model.UserReward
import com.yt.hjtd.aext.ui.fensalio.data.ReportCircleRb
import com.yt.hjtd.aext.ui.withdraw.data.GetBigRedbag
import com.yt.hjtd.aext.ui.withdraw.data.WithdrawCheck
import com.yt.hjtd.aext.ui.withdraw.data.WithdrawData
import com.yt.hjtd.aext.ui.withdrawhistory.QwHisData
import com.yt.hjtd.normalbus.network.model.VmConf
import okhttp3.OkHttpClient
import com.yt.hjtd.aext.net.model.LookVideoModel
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 奖励网络模块：提现/签到/任务奖励
 */
object RewardNetwork : BaseNetwork() {

    /**
     * Created on first access, so ServerConfig.apiBaseUrl must hold its final value before then;
     * later changes to it do not reach this instance.
     */
    val service: RewardService by lazy { getService(RewardService::class.java, ServerConfig.apiBaseUrl) }

    /**
     * Leaves the OkHttp builder unchanged, so this service adds no timeouts or interceptors of its
     * own, unlike UnlockNetwork.
     */
    override fun onInitNetwork(builder: OkHttpClient.Builder) {}

    //--------------------------------------------------------------------------------------------------------------

    @JvmSuppressWildcards
    interface RewardService {

        @GET("sign/award")
        suspend fun claimSignAward(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<TaskSignResult>

        /**
         * Relative paths like this one resolve against the base URL, so the base URL needs a
         * trailing slash for them to append rather than replace its last segment.
         */
        @GET("game/money/big/reward")
        suspend fun claimBigRedbag(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<GetBigRedbag>

        @GET("game/money/withdraw/reward")
        suspend fun checkWithdrawReward(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<WithdrawCheck>

        /** 提现金额列表 */
        @GET("mall/game/cash/list")
        suspend fun getCashList(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<WithdrawData>

        /** The app's remote settings. */
        @GET("app/config")
        fun getConfig(@HeaderMap headers: Map<String, Any>): Call<BaseResponse<VmConf>>

        @GET("game/res/list")
        suspend fun getGameResources(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<GameResource>

        /**
         * A different endpoint from getCashList although both sit under mall/game; the response
         * model also differs.
         */
        @GET("mall/game")
        suspend fun getCashResult(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<CashResult>

        /**完成日常任务*/
        @GET("task/finish/daily")
        suspend fun finishDailyTask(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<RewardBean>

        /**获取首页任务列表 */
        @GET("task/getHomePageTask")
        suspend fun getHomePageTasks(
            @HeaderMap headers: Map<String, Any>
        ): BaseResponse<TaskResult>

        /**
         * The RequestBody is sent unchanged, bypassing converters, so the caller sets its content
         * and media type when building it.
         */
        @POST("game/last/time")
        suspend fun updateLastTime(
            @HeaderMap headers: Map<String, Any>,
            @Body body: RequestBody
        ): BaseResponse<Any>

        @GET("user/message")
        suspend fun getUserMessages(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<UserMessage>

        /**
         * The payload is a bare list of strings inside BaseResponse rather than a model object.
         */
        @GET("app/custom/video")
        suspend fun getCustomVideos(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<List<String>>

        /** 新人奖励红包 */
        @GET("game/newcomerRedEnvelope")
        suspend fun getNewcomerRedEnvelope(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<UserReward>

        /**
         * Takes a caller-built body like updateLastTime instead of query parameters.
         */
        @POST("game/unlock/video/reward")
        suspend fun claimUnlockVideoReward(
            @HeaderMap headers: Map<String, Any>,
            @Body body: RequestBody
        ): BaseResponse<UnlockResult>

        @GET("mall/trips")
        suspend fun getMallTips(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<MallTips>

        /**
         * Typed BaseResponse<Any>, so callers get the envelope but no parsed model.
         */
        @GET("game/report/video")
        suspend fun reportVideo(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<Any>

        @FormUrlEncoded
        @POST("game/message")
        suspend fun postGameMessage(
            @HeaderMap headers: Map<String, Any>,
            @FieldMap fields: Map<String, Any>
        ): BaseResponse<GameMessage>

        /** 提现进度 **/
        @GET("mall/game/new/history")
        suspend fun getWithdrawHistory(
            @HeaderMap headers: Map<String, Any>
        ): BaseResponse<QwHisData>

        @GET("game/option/type")
        suspend fun getOptionType(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<SelectResult>

        /** 红包领取 **/
        @GET("game/circleRedBag/reward")
        suspend fun claimCircleRedBag(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<ReportCircleRb>

        /** 看激励视频领奖 */
        @GET("game/look/video")
        suspend fun lookVideo(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): BaseResponse<LookVideoModel>
    }
}
