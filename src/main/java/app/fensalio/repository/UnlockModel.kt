/*
 * Tracks which episodes of a drama are unlocked. Setting videoIdState to a positive id makes
 * unlockDataFlow fetch that video's unlock data into unlockDataState, which isLocked reads, while
 * a failure puts its message in errorMessageState. pushUnLock reports episodes unlocked through a
 * reward and answers through its callbacks, and addUnlockSets adds episode numbers locally.
 * unlockDataFlow is a cold chain built on videoIdState, so no request runs until something
 * collects it.
 */
package app.fensalio.repository

import app.bus.viewmodel.BaseViewModel
import app.log.Logger
import com.yt.hjtd.aext.net.model.UnlockResult
import com.yt.hjtd.aext.ui.fensalio.data.UnlockData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class UnlockModel : BaseViewModel() {

    private val repository = UnlockRepository()

    val errorMessageState by lazy { MutableStateFlow<String?>(null) }

    val unlockDataState by lazy { MutableStateFlow(UnlockData()) }

    // 默认为0，不请求。当赋值为一个有效ID时，下面的流程才会被触发。
    val videoIdState by lazy { MutableStateFlow(0L) }

    /**
     * Only positive ids trigger a request; a newer id cancels the previous one through
     * flatMapLatest.
     */
    val unlockDataFlow: Flow<UnlockData> = videoIdState
        .filter { it > 0 }
        .flatMapLatest { videoId ->
            Logger.log("请求解锁数据==")
            repository.getUnlockDatas(videoId) { error ->
                videoIdState.value = 0L
                errorMessageState.value = error.displayMessage
            }
        }
        // 拿到数据后重置为0，filter 会挡住0，不会再次请求
        .onEach { videoIdState.value = 0L }
        .distinctUntilChanged()
        .onEach { data -> unlockDataState.value = data }

    val unlockEvents = repository.pushTaskVideo()

    /**
     * plus appends without removing duplicates, so numbers already present stay repeated.
     */
    fun addUnlockSets(number: List<Int>) {
        // 更新时，创建一个新的 List 以触发 StateFlow 更新
        unlockDataState.value = unlockDataState.value
            .copy(sets = unlockDataState.value.sets.plus(number))
    }

    /**
     * Any number missing from sets counts as locked: with sets [1, 2], isLocked(3) is true and
     * isLocked(1) is false.
     */
    fun isLocked(setNumber: Int): Boolean {
        return !unlockDataState.value.sets.contains(setNumber)
    }

    fun pushUnLock(
        videoId: Long,
        sets: List<Int>,
        failCall: (String) -> Unit,
        success: (result: UnlockResult) -> Unit,
    ) {
        launchUIWithError({ failCall.invoke(it.displayMessage) }, {
            val result = repository.pushUnlock(videoId, sets)
            // Callbacks run on Main; a null result is reported as a failure.
            withContext(Dispatchers.Main) {
                if (result != null) {
                    success(result)
                }
                if (result == null) {
                    failCall.invoke("解锁失败")
                }
            }
        })
    }
}
