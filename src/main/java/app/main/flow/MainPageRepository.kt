/*
 * Pairs a SoundPool of short game sound effects with the reward, withdraw, mall and config network
 * calls for the main page. The constructor loads every clip into the pool, keyed by a small
 * integer slot, and seeds soundEnabled from LocalSpConfig. Each play method looks up its slot and
 * plays only while soundEnabled is true. The network methods build common params and a request
 * body, then hand the service call to apiFlow, apiFlowWithErrorHandler or apiCall from
 * ApiRepository. release frees the pool and is meant as the last call on an instance.
 */
package app.main.flow

import android.media.AudioAttributes
import android.media.SoundPool
import app.bus.viewmodel.ApiRepository
import app.config.BusConfig
import app.config.LocalSpConfig
import app.net.exception.ApiExceptionMapper
import app.network.params.CommonParamsBuilder
import app.network.params.ParamsBuilder
import app.network.repository.responseObservable
import app.network.reward.RewardNetwork
import app.report.ErrorReporter
import app.util.SignUtil
import com.alibaba.fastjson.JSONObject
import base.net.error.ApiException
import com.yt.hjtd.App
import com.yt.hjtd.R
import com.yt.hjtd.aext.net.model.CashResult
import com.yt.hjtd.aext.net.model.GameMessage
import com.yt.hjtd.aext.net.model.MallTips
import com.yt.hjtd.aext.net.model.SelectResult
import com.yt.hjtd.aext.ui.fensalio.data.ReportCircleRb
import com.yt.hjtd.aext.ui.withdraw.data.GetBigRedbag
import com.yt.hjtd.aext.ui.withdraw.data.WithdrawCheck
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import com.yt.hjtd.aext.net.model.LookVideoModel

class MainPageRepository constructor() : ApiRepository() {


    /**
     * One pool shared by every play method and stopSound, built once in init.
     */
    private val soundPool:SoundPool
    /**
     * Maps slot numbers to the sample ids returned by SoundPool.load; slots are 0 to 5 and 14 to
     * 20, and a lookup of any other slot falls back to 0.
     */
    private val soundIds = HashMap<Int, Int>()
    /**
     * Holds the stream of the most recent award sound, the only stream stopSound targets; it stays
     * 0 until playAwardSound runs with sound enabled.
     */
    private var streamId = 0
    /**
     * Every play method and stopSound read this at call time, so setting it takes effect on the
     * next call.
     */
    var soundEnabled = false
    private val audioAttributes: AudioAttributes

    init {
        audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
        // Allows up to 15 sounds to play at once across all slots.
        soundPool = SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(15).build()
        //注册绑定音频
        soundIds[1] = soundPool.load(App.getContext(), R.raw.red_pack_notice, 1)
        soundIds[2] = soundPool.load(App.getContext(), R.raw.tips, 1)
        soundIds[0] = soundPool.load(App.getContext(), R.raw.main_accept, 1)
        soundIds[14] = soundPool.load(App.getContext(), R.raw.once_more, 1)
        soundIds[3] = soundPool.load(App.getContext(), R.raw.click_sound, 1)
        soundIds[16] = soundPool.load(App.getContext(), R.raw.withdrawal, 1)
        soundIds[15] = soundPool.load(App.getContext(), R.raw.award, 1)
        soundIds[4] = soundPool.load(App.getContext(), R.raw.dialog_open, 1)
        soundIds[5] = soundPool.load(App.getContext(), R.raw.dialog_close, 1)
        soundIds[17] = soundPool.load(App.getContext(), R.raw.coin_get, 1)
        soundIds[18] = soundPool.load(App.getContext(), R.raw.touch, 1)
        soundIds[19] = soundPool.load(App.getContext(), R.raw.iceberg_show, 1)
        soundIds[20] = soundPool.load(App.getContext(), R.raw.iceberg_hit, 1)

        // The preference is read only here; a later change to it reaches this instance only if
        // soundEnabled is set directly.
        soundEnabled = LocalSpConfig.yxState
    }

    /**
     * Signs gameTime with SignUtil.getTimeSign and posts sign and time together; failures go to
     * the error callback, not to the returned Flow's consumer.
     */
    fun pushLastTime(gameTime:Long,error: (ApiException) -> Unit): Flow<Any> {
        return apiFlowWithErrorHandler({ error(it) }) {
            val sign = SignUtil.getTimeSign(gameTime)
            val jsonObject = JSONObject()
            try {
                jsonObject.put("sign", sign)
                jsonObject.put("time", gameTime)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Unlike the other calls, this one sends a raw JSON body instead of ParamsBuilder
            // params.
            val requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                jsonObject.toString()
            )
            RewardNetwork.service.updateLastTime(CommonParamsBuilder.build(), requestBody)
        }
    }

    fun playMainAcceptSound() {
        if (soundEnabled) {
            // Arguments are full left and right volume, priority 0, loop 0 (play once) and normal
            // rate 1.
            soundPool.play(soundIds[0] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playClickSound() {

        if (soundEnabled) {
            soundPool.play(soundIds[3] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playWithdrawalSound() {
        if (soundEnabled) {
            soundPool.play(soundIds[16] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playCoinGetSound() {
        if (soundEnabled) {
            soundPool.play(soundIds[17] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playTouchSound() {
        if (soundEnabled) {
            soundPool.play(soundIds[18] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playIcebergShowSound() {
        if (soundEnabled) {
            soundPool.play(soundIds[19] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playIcebergHitSound() {
        if (soundEnabled) {
            soundPool.play(soundIds[20] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playOnceMoreSound() {
        if (soundEnabled) {
            soundPool.play(soundIds[14] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun playAwardSound() {
        if (soundEnabled) {
            // The stream id is kept only here, and each call overwrites it, so after two award
            // plays only the second can be stopped.
            streamId = soundPool.play(soundIds[15] ?: 0, 1f, 1f, 0, 0, 1f)
        }
    }

    fun stopSound() {
        if (soundEnabled) {
            // With sound disabled nothing is stopped, even an award stream started before the flag
            // was turned off.
            soundPool.stop(streamId)
        }
    }

    /** Frees the SoundPool and its sounds; the owner calls it when it is done with this repository. */
    fun release() = soundPool.release()

    /**
     * Sends no business params beyond the common ones and emits the parsed WithdrawCheck.
     */
    fun checkBigRedbag(): Flow<WithdrawCheck> {
        return apiFlow {
            RewardNetwork.service.checkWithdrawReward(CommonParamsBuilder.build(),
                ParamsBuilder.create().build()
            )
        }
    }

    fun getWithdrawBigRb(): Flow<GetBigRedbag> {

        return apiFlow {
            RewardNetwork.service.claimBigRedbag(CommonParamsBuilder.build(),
                ParamsBuilder.create().build()
            )
        }
    }

    fun pushCircleRb(isLast:Int):Flow<ReportCircleRb>{

        return apiFlow {
            // isLast is sent under the key "type".
            RewardNetwork.service.claimCircleRedBag(CommonParamsBuilder.build(),
                ParamsBuilder.create().put("type",isLast).build()
            )
        }
    }

    /**
     * Unlike the Flow-returning calls, this suspends and returns the SelectResult directly; index
     * is sent as "type".
     */
    suspend fun pushSelectCash(index:Int):SelectResult{
        return  apiCall {
            RewardNetwork.service.getOptionType(CommonParamsBuilder.build(),
                ParamsBuilder.create().put("type",index).build()
            )
        }
    }

    fun gameMessage(error: (ApiException) -> Unit): Flow<GameMessage> {
        return apiFlowWithErrorHandler({ error(it) }) {
            RewardNetwork.service.postGameMessage(CommonParamsBuilder.build(),
                ParamsBuilder.create().build()
            )
        }
    }

    fun mallTips(error: (ApiException) -> Unit): Flow<MallTips> {
        return apiFlowWithErrorHandler({ error(it) }) {
            RewardNetwork.service.getMallTips(CommonParamsBuilder.build(),
                ParamsBuilder.create().build()
            )
        }
    }

    fun mallWithdraw(subType:Int,index:Int,isChooseBuy:Boolean,model:String,id: Long,error: (ApiException) -> Unit): Flow<CashResult> {
        return apiFlowWithErrorHandler({ error(it) }) {
            // Sends subType, index as gameIndex, model and id, plus fixed wechatId and payChannel
            // values.
            RewardNetwork.service.getCashResult(CommonParamsBuilder.build(),
                ParamsBuilder.create()
                    .put("subType", subType)
                    .put("wechatId", 825)
                    .put("payChannel", 1)
                    .put("gameIndex", index)
                    .put("model", model)
                    .put("id", id)
                    .build()
            )
        }
    }

    /** Fetches the app's remote settings into BusConfig; a failure is reported without a message. */
    fun loadConfig() {
        // The call starts as soon as loadConfig runs and returns nothing, so callers see the
        // result only through BusConfig.
        responseObservable { RewardNetwork.service.getConfig(CommonParamsBuilder.build()) }
            .subscribe({ BusConfig.updateFromConf(it) }, { ErrorReporter.report(ApiExceptionMapper.map(it), false) })
    }

    suspend fun lookVideo(ecpm:Int,desc:String, addBonus:Boolean):LookVideoModel{
        // The sign is derived from ecpm before the request; ecpm itself goes out as "num", with
        // "em" always true and addBonus as "addRedBag".
        val signStr = SignUtil.getEcpmSign(ecpm)
        return apiCall {
            RewardNetwork.service.lookVideo(CommonParamsBuilder.build(), ParamsBuilder.create().put("sign", signStr).put("em",true).put("num", ecpm).put("addRedBag",addBonus).put("desc",desc).build())
        }
    }

}
