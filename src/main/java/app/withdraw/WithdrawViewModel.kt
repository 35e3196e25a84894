/*
 * Drives a withdraw page through state flows the view writes and flows it collects. Setting
 * enabledState to true loads the withdraw list, stores its cash limit in cashLimitState and builds
 * a flat list of section headers and items. Posting an item to withdrawState checks it against
 * that stored limit and a channel flag. Failing items go to selectedWithdrawState, and passing
 * items send a withdraw request. Setting bigRedbagCheckState to true checks the big red bag and,
 * if it can be received, fetches it and reports whether it shows through redbag.
 */
package app.withdraw

import app.bus.viewmodel.BaseViewModel
import app.config.DjInfoStore
import com.yt.hjtd.aext.net.model.CashResult
import com.yt.hjtd.aext.ui.withdraw.data.CashLimit
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

class WithdrawViewModel : BaseViewModel() {

    private val repository = WithdrawRepository()
    val cashLimitState = MutableStateFlow(CashLimit())
    val enabledState = MutableStateFlow(false)
    /**
     * Since enabledState is a StateFlow, setting true while it is already true emits nothing, so a
     * reload needs false then true; flatMapLatest drops a load still running when a new one
     * starts.
     */
    val cashListFlow: Flow<List<WeChatWithdraw>> = enabledState
        .filter { it }
        .flatMapLatest {
            repository.withdrawList()
        }
        .distinctUntilChanged()
        .onEach {
            // This runs before the list is built, so cashLimitState, which the withdraw checks
            // read, gets the cash config's withdraw status first.
            it.welfareConfig().cashLimit().apply {
                setWithdrawStatus(it.cashConfig().withdrawStatus())
                cashLimitState.value = this
            }
        }
        .map {
            // With 3 cash items, the first header is index 0 and the cash items are 1 to 3. The
            // welfare header is 4 and the first welfare item is 5. With no cash items, those
            // become 1 and 2.
            buildList {
                add(
                    WeChatWithdraw(
                        frameStyle = 1,
                        sectionIndex = 0,
                        sectionName = "提现金额"
                    )
                )
                it.cashConfig().cashItems().forEachIndexed { index, item ->
                    item.apply {
                        setupWithdrawState(it.cashConfig().withdrawStatus())
                        setPrice(it.cashConfig().price())
                        setRate(it.cashConfig().cashRate())
                        setDataIndex(index + 1)
                        setStyle(2)
                        setType(0)
                        add(this)
                    }
                }

                add(
                    WeChatWithdraw(
                        frameStyle = 1,
                        sectionIndex = it.cashConfig().cashItems().size + 1,
                        sectionName = "福利提现",
                    )
                )
                it.welfareConfig().welfareItems().forEachIndexed { index, item ->
                    item.apply {
                        setupWithdrawState(it.cashConfig().withdrawStatus())
                        setRate(it.welfareConfig().welfareRate())
                        // Both branches equal the cash item count plus 1.
                        val offset = if (it.cashConfig().cashItems().isEmpty()) 1 else it.cashConfig().cashItems().size + 1
                        setDataIndex(offset + index + 1)
                        setStyle(2)
                        setType(1)
                        add(this)
                    }
                }
            }
        }
        .flowOn(Dispatchers.IO)
        .flowOn(Dispatchers.Main)

    val selectedWithdrawState = MutableStateFlow<WeChatWithdraw?>(null)

    val withdrawState = MutableStateFlow<WeChatWithdraw?>(null)

    val cashResultFlow: Flow<CashResult> = withdrawState
        .onEach {
            // Clearing the value after each item lets the same item be posted again, because the
            // null in between keeps distinctUntilChanged from dropping the repeat.
            withdrawState.value = null
        }
        .distinctUntilChanged()
        .filterNotNull()
        .mapLatest {
            // A non-zero code blocks the request and is reported through selectedWithdrawState
            val errId = when {
                DjInfoStore.DramaChannelConfig.isWithdrawBlocked() -> 1
                it.limitType() == 1 -> it.condition().run {
                    when {
                        needLevel() > cashLimitState.value.level() -> 5
                        needCount() > cashLimitState.value.count() -> 6
                        needAmount() > cashLimitState.value.wallet().balance() -> 7
                        message().isNotEmpty() -> 8
                        else -> 0
                    }
                }

                it.amount() * 100 > it.availableAmount() -> 2
                it.isLimited() -> 3
                else -> 0
            }

            it.setError(errId)

            if (errId != 0) {
                selectedWithdrawState.value = it
            }
            it
        }
        .filter { it.errorCode() == 0 }
        .flatMapLatest {
            // Only the item id varies; the other arguments are fixed.
            repository.mallWithdraw(it.itemId(), 0, true, "", 0L)
        }

    val bigRedbagCheckState = MutableStateFlow(false)
    private val bigRedBagCheckFlow = bigRedbagCheckState
        .filter { it }
        .flatMapLatest {
            repository.checkBigRedbag()
        }
        .onEach {
            // Resetting to false lets a later true start another check.
            bigRedbagCheckState.value = false
        }
        .distinctUntilChanged()

    private val bigBagFlow = bigRedBagCheckFlow
        .filter { it.canReceive() }
        .flatMapLatest {
            repository.getWithdrawBigRb()
        }
        .distinctUntilChanged()

    /** The big red bag's result: whether it was handed out. */
    val redbag: Flow<Boolean> = bigBagFlow.map { it.show }

    // The names the withdraw page's helpers use
    fun withdrawList() = cashListFlow

    /**
     * Writing true here starts the list load.
     */
    fun refreshState() = enabledState

    fun withdrawRequest() = withdrawState

    fun cashResult() = cashResultFlow

    fun checkResult() = selectedWithdrawState
}
