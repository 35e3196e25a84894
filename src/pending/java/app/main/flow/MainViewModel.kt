package app.main.flow

import app.config.DjInfoStore
import app.config.DjInfoStore.DramaChannelConfig
import app.history.DjHisData
import app.main.flow.model.CircleInfo
import app.helper.track.EventTracker
import com.yt.hjtd.aext.net.model.GameMessage
import com.yt.hjtd.aext.room.his.DjHisDatabase
import com.yt.hjtd.aext.room.push.DjHitDatabase
import dj.hit.data.DjHitData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import app.log.Logger
import base.net.error.ApiException

/**
 * Each call creates a new flow, so callers never share its state.
 */
object ZeroCountFlow : () -> MutableStateFlow<Int> {
    override fun invoke() = MutableStateFlow(0)
}

object InitialMinusOneFlow : () -> MutableStateFlow<Int> {
    override fun invoke() = MutableStateFlow(-1)
}

class QueryHitJob(private val djId: String?, private val djNumber: Int) {
    suspend fun run(): DjHitData? {
        return DjHitDatabase.instance.getDao().findHit(DramaChannelConfig.channelId(), djId, djNumber)
    }
}

class PushHitJob(
    private val jobCheck: Deferred<DjHitData?>,
    private val viewModel: MainViewModel,
    private val djId: String?,
    private val djNumber: Int,
    private val djName: String?
) {
    suspend fun run() {
        // Tracking and insertion happen only when no hit exists for this channel, djId and
        // djNumber, so each episode is reported once per channel. The event is sent before the row
        // is written.
        if (jobCheck.await() == null) {
            Logger.log(viewModel.logTag(), "埋点添加数据库并上报==" + djId + "__" + djNumber + "__" + djName)
            EventTracker.track(djName, djNumber.toString(), djId)
            // the record id is left to its default value
            DjHitDatabase.instance.getDao().insert(
                DjHitData(channelId = DramaChannelConfig.channelId(), djId = djId, djNumber = djNumber)
            )
        }
    }
}

class QueryHDataJob(private val djHData: DjHisData) {

    suspend fun run(): DjHisData? {
        return DjHisDatabase.instance.getDao().queryByHisId(DramaChannelConfig.channelId(), djHData.hisId)
    }
}

class SaveHDataJob(
    private val jobCheck: Deferred<DjHisData?>,
    private val djHData: DjHisData,
    private val viewModel: MainViewModel,
) {
    suspend fun run() {
        val curr = jobCheck.await()
        if (curr == null) {
            DjHisDatabase.instance.getDao().insert(djHData)
            Logger.log(viewModel.logTag(), "存入数据库成功")
        } else {
            // Only the time and drama data are copied onto the stored row, so its key and other
            // fields are kept when it is written back.
            curr.hisTime = djHData.hisTime
            curr.djData = djHData.djData
            DjHisDatabase.instance.getDao().insert(curr)
            Logger.log(viewModel.logTag(), "更新数据库成功")
        }
    }
}

class LoadAllDataJob(
    private val job: Deferred<Unit>,
    private val max: Int,
    private val viewModel: MainViewModel
) {
    suspend fun run() {
        // Waits for the save to finish so the list read next includes the record just written.
        job.await()
        // At most max records are read, for the current channel only.
        val all = DjHisDatabase.instance.getDao().queryAll(DjInfoStore.DramaChannelConfig.channelId(), max)
        Logger.log(viewModel.logTag(), "读取所有数据成功=" + all.size)
        viewModel.ixviLioState.value = all
    }
}

class RotationFlow(
    private val upstream: Flow<Float>,
    private val viewModel: MainViewModel,
): Flow<Int> {
    class RotationEmitter(
        private val downstream: FlowCollector<Int>,
        private val viewModel: MainViewModel,
    ): FlowCollector<Float> {
        override suspend fun emit(value: Float) {
            viewModel.progressLiveData.value = value
            var timerValue = viewModel.timerState.value
            // past a full turn: restart the progress and count one more round
            if (viewModel.progress > 360f) {
                // Progress restarts at 0 rather than keeping the overshoot, so 365 becomes 0, not
                // 5.
                viewModel.progress = 0f
                timerValue += 1
                viewModel.timerState.value = timerValue
            }
            // The round count is emitted on every tick, not only when it changes.
            downstream.emit(timerValue)
        }
    }

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(RotationEmitter(collector, viewModel))
    }
}

class GameStateFlow(
    private val upstream: Flow<Boolean>,
    private val viewModel: MainViewModel,
): Flow<Boolean> {
    class GameStateEmitter(
        private val downstream: FlowCollector<Boolean>,
        private val viewModel: MainViewModel,
    ): FlowCollector<Boolean> {
        /**
         * The incoming value is ignored. The result is true only when the current game message is
         * valid with state 0, and false while no message is set.
         */
        override suspend fun emit(value: Boolean) {
            downstream.emit(
                    viewModel.gameMessageState.value?.isValid == true &&
                            viewModel.gameMessageState.value?.state != null &&
                            viewModel.gameMessageState.value?.state == 0
            )
        }
    }

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(GameStateEmitter(collector, viewModel))
    }
}

class PlayTimeFlow(
    private val upstream: Flow<CircleInfo>,
    private val viewModel: MainViewModel,
): Flow<Boolean> {
    class PlayTimeEmitter(
        private val downstream: FlowCollector<Boolean>,
        private val viewModel: MainViewModel,
    ): FlowCollector<CircleInfo> {
        override suspend fun emit(value: CircleInfo) {
            viewModel.setVideoRatio(viewModel.circleRatio)
            val info = viewModel.findVideoData(value.videoId)
            // With no stored record for this video the time is always saved.
            val shouldSave = if (info != null) {
                Logger.log("查看" + info.episode + "剧集的播放时间==" + info.playTime + "__" + value.playTime)
                // Strictly greater only: a stored 30 against a new 30 gives false, so equal times
                // are not saved again.
                info.playTime < value.playTime
            } else {
                true
            }
            downstream.emit(shouldSave)
        }
    }

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PlayTimeEmitter(collector, viewModel))
    }
}

class MainViewModel {

    class UploadErrorHandler(private val viewModel: MainViewModel): (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.log(viewModel.logTag(), "上报出错==")
        }
    }
}
