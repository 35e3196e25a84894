/*
 * Builds requests to the unlock and reward services; each method pairs common params from
 * CommonParamsBuilder with a body. The two flow methods wrap the call in an ApiRepository helper,
 * while pushUnlock is a suspend function that returns a nullable UnlockResult through apiCall.
 */
package app.fensalio.repository

import app.bus.viewmodel.ApiRepository
import app.network.params.CommonParamsBuilder
import app.network.params.ParamsBuilder
import app.network.reward.RewardNetwork
import app.network.unlock.UnlockNetwork
import com.alibaba.fastjson.JSONObject
import base.net.error.ApiException
import com.yt.hjtd.aext.net.model.UnlockResult
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException

class UnlockRepository : ApiRepository() {

    /**
     * 获取剧集解锁数据
     */
    fun getUnlockDatas(videoId: Long, error: (ApiException) -> Unit) = apiFlowWithErrorHandler(error) {
        val service = UnlockNetwork.service
        val params = CommonParamsBuilder.build()
        // The body carries only the videoId.
        val body = ParamsBuilder.create().apply { put("videoId", videoId) }.build()
        service.searchVideo(params, body)
    }

    /**
     * 上报任务视频
     */
    fun pushTaskVideo() = apiFlow {
        val service = RewardNetwork.service
        val params = CommonParamsBuilder.build()
        // The body is empty, so the report sends only the common params.
        val body = ParamsBuilder.create().build()
        service.reportVideo(params, body)
    }

    /**
     * 激励集解锁
     * sets: 解锁集id
     */
    suspend fun pushUnlock(videoId: Long, sets: List<Int>): UnlockResult? = apiCall {
        val jbody = JSONObject()
        try {
            jbody.put("videoId", videoId)
            // Set ids are sent in ascending order, so [3, 1, 2] becomes [1, 2, 3]; sorted()
            // returns a new list and leaves the caller's list unchanged.
            jbody.put("sets", sets.sorted())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Serialized as raw JSON with an application/json content type, rather than built with
        // ParamsBuilder like the other two requests.
        val body = RequestBody.create(MediaType.parse("application/json"), jbody.toString())
        val service = RewardNetwork.service
        val params = CommonParamsBuilder.build()
        service.claimUnlockVideoReward(params, body)
    }


}
