/*
 * Backs the home screen by holding its state in StateFlows and LiveData and exposing flows that
 * the screen collects. Most features follow one pattern: a Boolean or Int state is set by a public
 * method, a flow built on that state passes it through filters and repository requests, and the
 * flow then resets the state so that the next identical assignment counts as a new change. Drama
 * hits and watch history are stored in Room through small job classes. Several of these jobs await
 * the Deferred of an earlier job, which keeps a lookup, its write and the read-back in order. The
 * wrapper flows (RotationFlow, GameStateFlow, PlayTimeFlow) read and write view model fields on
 * every value they pass on.
 */
package app.main.flow

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bus.util.TimeUtil
import app.bus.viewmodel.ApiRepository
import app.bus.viewmodel.BaseViewModel
import app.cache.local.BusLocalDataStore
import app.config.SystemProps
import app.helper.JsBridge
import app.history.DjHisData
import app.main.flow.data.CircleInfo
import app.main.flow.data.ItemTag
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yt.hjtd.aext.net.model.BoxDetail
import com.yt.hjtd.aext.net.model.CashResult
import com.yt.hjtd.aext.net.model.GameMessage
import com.yt.hjtd.aext.ui.fensalio.data.ReportCircleRb
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import com.yt.hjtd.aext.ui.withdraw.Callback
import com.yt.hjtd.aext.ui.withdraw.data.GetBigRedbag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger
import com.yt.hjtd.aext.net.model.LookVideoModel
import app.config.DjInfoStore
import app.config.DjInfoStore.DramaChannelConfig
import app.helper.track.EventTracker
import com.yt.hjtd.aext.room.his.DjHisDatabase
import com.yt.hjtd.aext.room.push.DjHitDatabase
import dj.hit.data.DjHitData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import base.net.error.ApiException

/**
 * Used as a lazy initializer, so the flow starting at 0 is created on the first access of the
 * delegated property.
 */
object ZeroCountFlow : () -> MutableStateFlow<Int> {
    override fun invoke() = MutableStateFlow(0)
}

/**
 * Lazy initializer for a flow starting at -1, which indexState uses as the value before any screen
 * is chosen.
 */
object InitialMinusOneFlow : () -> MutableStateFlow<Int> {
    override fun invoke() = MutableStateFlow(-1)
}

class QueryHitJob(private val djId: String?, private val djNumber: Int) {
    suspend fun run(): DjHitData? {
        // A null drama id is looked up as the empty string, the same key PushHitJob stores, so
        // both jobs match the same row.
        return DjHitDatabase.instance.getDao().findHitData(DramaChannelConfig.currentUserId(), djId ?: "", djNumber)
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
        // Awaits the lookup that was started separately, and tracks and inserts only when no row
        // exists for this user, drama and episode.
        if (jobCheck.await() == null) {
            Logger.log(viewModel.logTag(), "埋点添加数据库并上报==" + djId + "__" + djNumber + "__" + djName)
            EventTracker.track(djName, djNumber.toString(), djId)
            // the record id is left to its default value
            DjHitDatabase.instance.getDao().insertHitData(
                DjHitData(userId = DramaChannelConfig.currentUserId(), djId = djId ?: "", djNumber = djNumber)
            )
        }
    }
}

class QueryHDataJob(private val djHData: DjHisData) {

    suspend fun run(): DjHisData? {
        // Rows are keyed by the current user and hisId, so each user keeps separate history.
        return DjHisDatabase.instance.getDao().findByHisId(DramaChannelConfig.currentUserId(), djHData.hisId)
    }
}

class SaveHDataJob(
    private val jobCheck: Deferred<DjHisData?>,
    private val djHData: DjHisData,
    private val viewModel: MainViewModel,
) {
    suspend fun run() {
        // Waits for the lookup so that the insert-or-update decision uses the row that is already
        // stored.
        val curr = jobCheck.await()
        if (curr == null) {
            DjHisDatabase.instance.getDao().insert(djHData)
            Logger.log(viewModel.logTag(), "存入数据库成功")
        } else {
            // Only the time and the drama data are copied onto the stored row, so the row keeps
            // its other stored fields when it is written back.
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
        // Reading before the save completes could miss the entry that was just written, so the
        // save is awaited first.
        job.await()
        val all = DjHisDatabase.instance.getDao().loadRecentByUser(DjInfoStore.DramaChannelConfig.currentUserId(), max)
        Logger.log(viewModel.logTag(), "读取所有数据成功=" + all.size)
        // This replaces the whole history list that the screen observes with the newest rows,
        // limited to max.
        viewModel.getHistoryState().value = all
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
        /**
         * Every progress value is posted to the LiveData, but the rollover test reads
         * viewModel.progress and not the incoming value. For example, with a count of 2 and
         * progress at 361, progress becomes 0, the count becomes 3, and 3 is emitted. Otherwise
         * the unchanged count is emitted.
         */
        override suspend fun emit(value: Float) {
            viewModel.getProgressLiveData().value = value
            var roundCount = viewModel.spinCountFlow().value
            // past a full turn: restart the progress and count one more round
            if (viewModel.progress > 360f) {
                viewModel.progress = 0f
                roundCount += 1
                viewModel.spinCountFlow().value = roundCount
            }
            downstream.emit(roundCount)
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
        override suspend fun emit(value: Boolean) {
            // The incoming value is ignored. The result is true only when the latest game message
            // is valid and its state is exactly 0. A null message gives false.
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
            // Sets the progress step to the current circle ratio before each check.
            viewModel.setVideoRatio(viewModel.circleRatio)
            val info = viewModel.findVideoData(value.videoId)
            // A cached entry causes a save only when the incoming play time is greater. For
            // example, cached 30 and incoming 45 gives true, while equal times give false. An
            // unknown video always gives true.
            val shouldSave = if (info != null) {
                Logger.log("查看" + info.episode + "剧集的播放时间==" + info.playTime + "__" + value.playTime)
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

/**
 * 首页
 * */
class MainViewModel : BaseViewModel() {

    /**
     * Progress step per tick, set from circleRatio by setVideoRatio.
     */
    var progressStep = 0f
    /**
     * Angle in degrees, compared with 360 by RotationFlow to count finished rounds.
     */
    var progress = 0f
        internal set

    var currentIndex = 0
    var keepState = false

    val pageRepository = MainPageRepository()

    /**
     * Screen selector: -1 before any choice, 0 or 1 from switchTab, 2 for splash and 3 for login.
     */
    val indexState by lazy(InitialMinusOneFlow)
    /**
     * Tab index: 0 for home and 4 for mine, which matches getMineTabIndex.
     */
    val currentTabState by lazy(ZeroCountFlow)
    private val timestampState = DefaultLongState()
    private val stepState = MutableStateFlow(0)

    //历史记录
    private val historyState = MutableStateFlow<List<DjHisData>?>(null)

    // 更新历史记录
    // History is read once, on IO, when the view model is created.
    private val djHisDataFlow: Job = flow(DjHisDataLoader).onEach {
        // Runs inside the collector's context, which is the main-dispatcher viewModelScope,
        // because flowOn moves only the upstream producer to IO.
        historyState.value = it
    }.flowOn(Dispatchers.IO).launchIn(viewModelScope)

    //流数据
    private val videoListState = MutableStateFlow(loadLocalVideoList())

    /**
     * When false, showRedBagDialog does nothing, and the cash flow maps every trigger to false.
     */
    private var redBagEnabled = true

    /**
     * Set from the server's circle duration in updateCircleRatio. It keeps 4.0 until a game
     * message arrives.
     */
    var circleRatio = 4.0f
        private set

    private val circleState = DefaultNullState()

    /**
     * Pipeline for circle info: non-null info passes when its play time is new, the game state is
     * 0, and the circle red bag is open. The final result shows or hides the dialog.
     */
    private val videoPushFlow: Flow<Boolean> = circleState.onEach {
        Logger.log("$it")
    }.filterNotNull().onEach(VideoPushLogger).let { PlayTimeFlow(it, this) }.filter { it }.let { GameStateFlow(it, this) }.map {
        it && gameMessageState.value?.circleRedBag?.isOpen == true
    }.onEach {
        Logger.log("筛选记过===$it")
        if (it) {
            showRedBagDialog()
        } else {
            hideRedBagDialog()
        }
        // Clearing the state lets the same CircleInfo trigger the pipeline again, because a
        // StateFlow skips values equal to its current one.
        circleState.value = null
    }

    /**
     * Observed by the screen and written on each value of circleFlow and by setProgress.
     */
    private val progressLiveData = MutableLiveData<Float>(0f)
    private val countState by lazy(DefaultIntState)
    /**
     * While this is true the progress flow runs. flatMapLatest cancels the previous inner flow
     * whenever the value changes.
     */
    private val redBagDialogState = MutableStateFlow(false)

    // 红包展示期间按比例累加进度
    private val circleFlow: Flow<Int> = RotationFlow(redBagDialogState.flatMapLatest { mainProcessProgressFlow(it) }, this)

    /**
     * Holds the claim that is waiting to be reported. It is reset to -1 after each report result.
     */
    private val circleClaimState = MinusOneStateProvider()

    /**
     * transformLatest cancels an unfinished report if a newer claim value arrives.
     */
    private val circleReportFlow: Flow<ReportCircleRb> = NonNegativeIntFlow(circleClaimState.onEach(CircleRewardLogger)).transformLatest {
        emitAll(pageRepository.pushCircleRb(it))
    }.onEach {
        // Resetting the state lets the same claim value be reported again later.
        circleClaimState.value = -1
    }

    val boxDetailState = MutableStateFlow<BoxDetail?>(null)

    private val messageLoadingState = MutableStateFlow<Boolean>(false)
    val gameMessageState = MutableStateFlow<GameMessage?>(null)

    /**
     * A reload is started by setting messageLoadingState to true, for example through onLeave or
     * after a cash result. The flag is cleared at once so the next true counts as a new change.
     */
    private val messageFlow: Flow<GameMessage> = BooleanFilter(messageLoadingState).onEach {
        messageLoadingState.value = false
    }.transformLatest {
        emitAll(pageRepository.gameMessage(IgnoreEvent))
    }.filterNotNull().onEach {
        // One message updates the server time, the message itself, the box detail and the circle
        // ratio together, so readers of these states see the same response.
        timestampState.value = it.serverTime
        gameMessageState.value = it
        boxDetailState.value = it.boxDetail
        updateCircleRatio(it.circleRedBag.detail)
    }.flowOn(Dispatchers.IO).flowOn(Dispatchers.Main)

    val dualFlagState by lazy(TruePairStateProvider)
    private val selectState = MutableStateFlow<Int>(0)
    val jzTokenState by lazy(FalseStateProvider)
    /**
     * Resets the token flag after each value that passes, so it can be raised again.
     */
    private val jzTokenFlow = TruthyFlowFilter(jzTokenState).onEach {
        jzTokenState.value = false
    }

    private val autoCashState = MutableStateFlow(false)
    /**
     * An auto-cash trigger passes only while the red bag feature is enabled. The trigger is then
     * cleared, and the value goes through a chain of repository requests. Each transformLatest
     * cancels the unfinished step when a newer value arrives.
     */
    private val cashResultFlow: Flow<CashResult> = AutoCashTriggerFilter(autoCashState).map {
        it && redBagEnabled
    }.onEach {
        autoCashState.value = false
    }.let { CashEnabledFilter(it) }.transformLatest<Boolean, Any?> {
        timeReportFlatMap(this@MainViewModel, it)
    }.transformLatest {
        mallTipsReportFlatMap(tag, pageRepository, it)
    }.let { MallTipsFlowFilter(it) }.transformLatest {
        mallTipsDetailFlatMap(pageRepository, it)
    }.filterNotNull().transformLatest { result ->
        emit(result)
        // The user's game message is reloaded only after a non-null cash result has been emitted.
        messageLoadingState.value = true
    }

    private val bigRedbagState = MutableStateFlow<Boolean>(false)
    /**
     * Set bigRedbagState to true, for example through refreshRedbag, to check for a big red bag
     * and then claim it. The flag is cleared after the check result.
     */
    private val bigRedbagFlow: Flow<GetBigRedbag> = BigRedbagTriggerFilter(bigRedbagState).transformLatest {
        bigRedbagCheckFlatMap(pageRepository, it)
    }.onEach {
        bigRedbagState.value = false
    }.let { WithdrawCheckFilter(it) }.transformLatest { check ->
        bigRedbagClaimFlatMap(pageRepository, check)
    }.let { RedbagFilter(it) }

    /**
     * Page size for drama loading. A page with fewer items ends the loading.
     */
    var pageSize = 20
    var pageNumber = 1
    /**
     * Collects the dramas from all pages. refreshDramaList clears it.
     */
    private val dramaList = mutableListOf<DPDrama>()
    private val jsonState = MutableStateFlow<String?>(null)
    private val loadingState = MutableStateFlow(false)
    /**
     * Self-driving paging: setting loadingState to true loads one page, and the flow sets it to
     * true again after each full page. The flag is cleared before the load so that the next true
     * is a new change.
     */
    private val allDramaFlow: Flow<List<DPDrama>> = BooleanPassFilter(loadingState).onEach {
        loadingState.value = false
    }.transformLatest {
        dramaLoadFlatMap(this@MainViewModel, it)
    }.onEach {
        Logger.log(tag, "加载短剧一次==$pageNumber")
        if (it.isNotEmpty()) {
            dramaList.addAll(it)
        }
        // The 200 ms pause spaces out page requests, because setting loadingState to true below
        // starts the next load at once.
        delay(200L)
        // 不足一页说明已全部加载
        if (it.size < pageSize) {
            Logger.log(tag, "最终结果==${dramaList.size}")
            loadingState.value = false
            reportDramaTypes()
            loadFinishEventHandler()
        } else {
            loadingState.value = true
        }
    }

    /**
     * Fixed tab positions that other code compares with currentTabState.
     */
    fun getRecommendTabIndex() = 1
    fun getTaskTabIndex() = 3
    fun getMineTabIndex() = 4

    fun loadConfig() {
        pageRepository.loadConfig()
    }

    /**
     * 获取推荐渠道
     */
    fun getRecommendChannels(): List<String> {
        // sexType 1, 2 and 3 choose the male, female and default channel lists. Any other value,
        // or no message, gives an empty list.
        val sexType = BusLocalDataStore.sexType
        val recommend = gameMessageState.value?.sexRecommend

        return when (sexType) {
            1 -> recommend?.maleList ?: emptyList()
            2 -> recommend?.femaleList ?: emptyList()
            3 -> recommend?.defaultList ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * 获取推荐流数据
     */
    fun getRecommendTags(): List<String> {
        val sexType = BusLocalDataStore.sexType
        // The mapping crosses over: sexType 1 reads "推荐2" and sexType 2 reads "推荐1". Every other
        // value reads "推荐3".
        val recommendType = when (sexType) {
            1 -> 2
            2 -> 1
            3 -> 3
            else -> 3
        }
        return getRecommendByType(recommendType)
    }

    /**
     * 根据类型获取推荐标识
     */
    fun getRecommendByType(type: Int): List<String> {
        val recommend = gameMessageState.value?.sexRecommend
        val recommendMap = recommend?.recommendMap

        // A missing key, missing map or null value all give an empty list.
        return if (recommendMap != null && recommendMap.containsKey("推荐${type}")) {
            recommendMap["推荐${type}"] ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * 构建推荐列表（去重）
     */
    fun buildRecommendList(): List<String> {
        val result = mutableListOf<String>()
        val firstTags = mutableListOf<String>()
        val secondTags = mutableListOf<String>()

        val channels = getRecommendChannels()
        val channelToTagMap = getSexRecommendMap()

        // Only channels whose tag list has more than two entries contribute. The first tag goes to
        // the first group and the second tag to the second group. For example, A→[a1,a2,a3] and
        // B→[b1,b2] add a1 and a2 only.
        channels.forEach { channel ->
            if (channelToTagMap.containsKey(channel) &&
                (channelToTagMap[channel]?.size ?: 0) > 2
            ) {
                firstTags.add(channelToTagMap[channel]!![0])
                secondTags.add(channelToTagMap[channel]!![1])
            }
        }

        result.addAll(firstTags)
        result.addAll(secondTags)
        // sexType 0 reads "推荐3". Other values read "推荐" plus the sexType directly, without the
        // mapping used in getRecommendTags.
        result.addAll(getRecommendByType(if (BusLocalDataStore.sexType == 0) 3 else BusLocalDataStore.sexType))

        // distinct keeps the first occurrence of each tag, so first tags stay ahead of second tags
        // and type tags.
        val finalList = result.distinct()
        Logger.log(tag, "推荐的数据流id==$finalList")
        return finalList
    }

    /**
     * 推荐配置映射
     */
    fun getSexRecommendMap(): Map<String, List<String>> {
        val recommend = gameMessageState.value?.sexRecommend
        return recommend?.recommendMap ?: emptyMap()
    }

    fun setProgress(value: Float) {
        // Updates both the field that RotationFlow checks and the LiveData that the screen
        // observes.
        progress = value
        progressLiveData.value = value
    }

    fun refreshDramaList() {
        dramaList.clear()
        jsonState.value = null
        pageNumber = 1
        // Starts allDramaFlow again from page one after the old results and the report answer have
        // been cleared.
        loadingState.value = true
    }

    /**
     * 查找历史记录
     */
    fun findHistoryItem(id: String): DjHisData? {
        val value = historyState.value
        if (value.isNullOrEmpty()) {
            return null
        }
        // Matches on the drama id inside each record. A null or empty history gives null.
        return value.find { it.djData.id == id }
    }

    /**
     * 查找视频数据
     */
    fun findVideoData(id: String): ItemTag? {
        return videoListState.value.find { it.id == id }
    }

    /**
     * 埋点上报
     */
    fun reportDrama(djId: String, index: Int, djName: String) {
        Logger.log(tag, "埋点上报==${djId}__${index}__$djName")
        // The lookup is started as a Deferred so that the logging coroutine and PushHitJob can
        // both await the same result. Awaiting again returns the result that is already complete.
        val reportTask = viewModelScope.async(Dispatchers.Default) {
            QueryHitJob(djId, index).run()
        }
        viewModelScope.launch(Dispatchers.Default) {
            val result = reportTask.await()
            Logger.log(tag, "${djId}__${index}__$djName==$result")
            PushHitJob(reportTask, this@MainViewModel, djId, index, djName).run()
        }
    }

    /**
     * 重置计数器
     */
    fun resetLun() {
        // Resets the round count and the rotation progress together, so that RotationFlow counts
        // again from zero.
        countState.value = 0
        setProgress(0f)
    }

    /**
     * 缓存流数据
     */
    fun saveVideoListCache() {
        // The whole list is stored as JSON. loadLocalVideoList reads it back when a view model is
        // created.
        val json = Gson().toJson(videoListState.value)
        BusLocalDataStore.videoDurationList = json
    }

    /**
     * 短剧类型上报
     * */
    private fun reportDramaTypes() {
        // Builds one JSON object per loaded drama and sends the array to the JS bridge. The
        // bridge's answer is stored in jsonState. The type set is used only for the log.
        val array = JSONArray()
        val types = HashSet<String?>()
        for (item in dramaList) {
            types.add(item.type)
            val obj = JSONObject()
            obj["id"] = item.id
            obj["name"] = item.title
            obj["total"] = item.total
            obj["type"] = item.type
            obj["intro"] = item.desc
            obj["cover"] = item.coverImage
            array.add(obj)
        }
        Log.d(tag, "短剧类型==$types")
        JsBridge.instance.apiCall(array.toString()) {
            jsonState.value = it
        }
    }

    /**
     * 提现记过
     * */
    fun cashFlow() = cashResultFlow

    /**
     * Request errors go to callback.fail with their display message. The success path runs on the
     * main thread through PushSelectCashAction.
     */
    fun pushSelectCash(type: Int, callback: Callback<Void>) {
        launchUIWithError({ callback.fail(it.displayMessage) }) {
            val result = pageRepository.pushSelectCash(type)
            // gameMessageState and the callback are updated on the main thread, and only when the
            // request returned a result.
            withContext(Dispatchers.Main, PushSelectCashAction(result, { callback.success(null) }, this@MainViewModel, type))
        }
    }

    /**
     * 大红包
     * */
    fun redbagFlow() = bigRedbagFlow

    fun showRedBagDialog() {
        // Does nothing while the feature is disabled, so the dialog and the progress flow stay
        // off.
        if (!redBagEnabled) {
            return
        }
        redBagDialogState.value = true
    }

    fun hideRedBagDialog() {
        redBagDialogState.value = false
    }

    fun setLunEnabled(enabled: Boolean) {
        // Enabling works only when the latest game message has the circle red bag open. A missing
        // message leaves the feature disabled.
        redBagEnabled = if (enabled) {
            gameMessageState.value?.circleRedBag?.isOpen ?: false
        } else {
            false
        }

        // Disabling also closes a dialog that is open, which stops the progress flow.
        if (!redBagEnabled) {
            hideRedBagDialog()
        }
    }

    /**
     * 选集数超过配置时触发自动提现
     */
    fun checkEpisodeProgress() {
        // Uses the last entry of selectList as the threshold and triggers auto cash only when the
        // select count is strictly greater. For example, a threshold of 10 triggers at 11 but not
        // at 10. An empty list never triggers.
        val list = gameMessageState.value?.selectList ?: emptyList()
        val last = list.lastOrNull()
        val store = BusLocalDataStore
        Logger.log("选集===$last==${store.getSelectCount()}")
        if (last != null && store.getSelectCount() > last) {
            autoCashState.value = true
        }
    }

    /**
     * 切换 tab
     */
    fun switchTab(isFirstTab: Boolean) {
        indexState.value = if (isFirstTab) 0 else 1
    }

    fun openSplash() {
        indexState.value = 2
    }

    fun openLogin() {
        indexState.value = 3
    }

    /**
     * 获取筛选结果流
     */
    fun flagFlow() = videoPushFlow

    /**
     * 获取进度更新
     */
    fun getProgressLiveData(): MutableLiveData<Float> {
        return progressLiveData
    }

    /**
     * 获取列表本地缓存
     */
    private fun loadLocalVideoList(): List<ItemTag> {
        // An empty stored string gives an empty list. Any other value is parsed as a JSON list of
        // ItemTag.
        val json = BusLocalDataStore.videoDurationList
        return if (json.isEmpty()) {
            emptyList()
        } else {
            Gson().fromJson(json, ItemListTypeToken().type)
        }
    }

    fun selectHomeTab() {
        currentTabState.value = 0
    }

    fun selectMineTab() {
        currentTabState.value = 4
    }

    /**
     * 获取时间戳
     */
    fun getTimestampState(): MutableStateFlow<Long> {
        return timestampState
    }

    fun spinCountFlow(): MutableStateFlow<Int> {
        return countState
    }

    fun getCircleState(): MutableStateFlow<CircleInfo?> {
        return circleState
    }

    fun updateCircleRatio(detail: GameMessage.CircleRedBag.CircleDetail) {
        // Spreads 36 over the configured duration, so a duration of 12 gives a step of 3.0. A
        // duration of 0 gives 0 instead of an infinite step.
        circleRatio = if (detail.duration == 0) 0f else (36f / detail.duration)
    }

    /**
     * 累加视频时长，未开启转圈红包时不记录
     */
    fun addVideoDuration(videoData: ItemTag) {
        // Only an explicitly closed circle red bag stops recording. With no message yet, durations
        // are still added.
        if (gameMessageState.value?.circleRedBag?.isOpen == false) {
            return
        }
        val list = videoListState.value.toMutableList()
        val item = list.find { it.id == videoData.id }
        if (item != null) {
            // An existing entry adds the new duration to its own, for example 30 + 15 = 45. An
            // unknown video is appended. The list is cached after each call.
            item.duration = item.duration + videoData.duration
        } else {
            list.add(videoData)
        }
        videoListState.value = list
        saveVideoListCache()
    }

    fun lookVideoPush(
        ecpm: Int,
        desc: String,
        addRedBag: Boolean,
        failCall: () -> Unit,
        success: suspend CoroutineScope.(LookVideoModel) -> Unit
    ) {
        // The request runs through launchUI, and the result, success or failure, is handled on the
        // main thread.
        launchUI {
            val model = pageRepository.lookVideo(ecpm, desc, addRedBag)
            withContext(Dispatchers.Main) {
                lookVideoPushAction(this@MainViewModel, model, failCall, success)
            }
        }
    }

    /**
     * 保存历史记录
     */
    fun addHistory(djHData: DjHisData) {
        // Without a message the limit is 100. A negative limit is raised to 0 below.
        val limit = gameMessageState.value?.historyLimit ?: 100
        // The stored row of this drama is looked up first, then inserted or updated, and then the
        // newest rows are read back into historyState.
        val queryTask = viewModelScope.async(Dispatchers.Default) {
            // The three coroutines start together, but each one awaits the Deferred before it, so
            // lookup, save and reload still happen in order.
            QueryHDataJob(djHData).run()
        }
        val saveTask = viewModelScope.async(Dispatchers.Default) {
            SaveHDataJob(queryTask, djHData, this@MainViewModel).run()
        }
        viewModelScope.launch(Dispatchers.Default) {
            LoadAllDataJob(saveTask, maxOf(limit, 0), this@MainViewModel).run()
        }
    }

    fun spinTickFlow() = circleFlow
    fun getMessageFlow() = messageFlow

    fun getMessageLoadingState(): MutableStateFlow<Boolean> {
        return messageLoadingState
    }

    fun getCircleClaimState(): MutableStateFlow<Int> {
        return circleClaimState
    }

    fun getVideoListState(): MutableStateFlow<List<ItemTag>> {
        return videoListState
    }

    fun getHistoryState(): MutableStateFlow<List<DjHisData>?> {
        return historyState
    }

    fun getCircleReportFlow() = circleReportFlow
    fun getAutoCashState() = autoCashState
    fun getBigRedbagState() = bigRedbagState
    fun getSelectState() = selectState
    fun getJsonState() = jsonState
    fun getLoadingState() = loadingState
    fun getAllDramaFlow() = allDramaFlow

    /**
     * 获取首次渠道
     */
    fun getFirstShowChannel(): String {
        // Returns an empty string when the feature is closed, no condition matches, or no channel
        // matches.
        var firstShow = gameMessageState.value?.firstComingShow
        var installAt = gameMessageState.value?.installTime ?: -1L
        var channelID = ""
        firstShow?.let {
            if (!it.isOpen) {
                return ""
            }
            val firstInstall = it.condition
            Logger.log(tag, "配置想==$firstInstall")
            firstInstall?.let { detail ->
                var startTimeLong = TimeUtil().toMillis(detail.startTime)
                // The install time must be positive and after the configured start time, and the
                // last digit of the device id must be listed in tailNumbers.
                var check = TimeUtil(installAt).isAfter(startTimeLong)
                if (installAt > 0 && check && detail.tailNumbers.contains(SystemProps.getDeviceId().last().digitToInt())
                ) {
                    //是否匹配得上渠道
                    var channelMap = it.channelMap
                    Logger.log(tag, "是否匹配到渠道11==$channelMap")
                    channelMap?.let { map ->
                        for (entry in map.entries) {
                            // The first map entry with a prefix of the app's channel wins. Its key
                            // is returned, and the search stops there.
                            val matchValue = entry.value.find { value ->
                                SystemProps.ChannelHelper.channel.startsWith(value)
                            }
                            if (matchValue != null) {
                                Logger.log(tag, "是否匹配到渠道22==$matchValue==${entry.key}")
                                channelID = entry.key
                                break
                            }
                        }
                    }
                }
            }
        }
        return channelID
    }

    /**
     * 圈圈红包每次进度的步长，播放视频时取 circleRatio
     */
    fun setVideoRatio(ratio: Float) {
        // RotationFlow does not read this step. PlayTimeFlow sets it from circleRatio for each
        // circle info.
        progressStep = ratio
    }

    fun stopCircleFlow() = hideRedBagDialog()

    // 点击音效
    fun playClickEffect() = pageRepository.playClickSound()

    // 奖励音效，stopRewardEffect 可停止
    fun playRewardEffect() = pageRepository.playAwardSound()

    fun stopRewardEffect() = pageRepository.stopSound()

    override fun onCleared() {
        // Releases the repository, including its sound playback, when the view model is destroyed.
        pageRepository.release()
    }

    /**
     * 提现结果弹窗
     */
    fun onCashResult() = pageRepository.playWithdrawalSound()

    fun onDialogDismiss() = pageRepository.stopSound()

    fun onWithdrawSuccess() = pageRepository.playCoinGetSound()

    /**
     * 离开提现页：重新加载首页信息
     */
    fun onLeave() {
        // Setting the flag to true makes messageFlow load the game message again.
        messageLoadingState.value = true
    }

    fun afterLeave() = onLeave()

    private val balanceState = MutableStateFlow(0L)
    private val firstWithdrawState = MutableStateFlow(false)

    /**
     * 余额（分）
     */
    fun balance() = balanceState

    fun firstWithdrawFlag() = firstWithdrawState

    /**
     * Plain LiveData holders with no initial value. This class never sets them.
     */
    val cashLiveData = MutableLiveData<Long>()
    val cashDialogLiveData = MutableLiveData<Boolean>()
    val redbagDialogLiveData = MutableLiveData<Boolean>()

    fun clearCashState() {
        // Clears a pending auto-cash trigger.
        autoCashState.value = false
    }

    // 领取红包前的音效
    fun prepareRedbag() = pageRepository.playMainAcceptSound()

    /**
     * 再查一次大红包
     */
    fun refreshRedbag() {
        // Raising the flag makes bigRedbagFlow check for a big red bag again.
        bigRedbagState.value = true
    }

    class UploadErrorHandler(private val viewModel: MainViewModel): (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            // Only logs the failure. The exception and its message are not used.
            Logger.log(viewModel.logTag(), "上报出错==")
        }
    }
}
