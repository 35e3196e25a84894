/*
 * Holds withdrawal history for the screen. refresh starts a coroutine through launchUI and asks
 * WithdrawHistoryRepository for data. On a non-null result it writes the total into a StateFlow,
 * which starts at 0, and the list into a LiveData, which starts at null.
 */
package app.withdrawhistory

import androidx.lifecycle.MutableLiveData
import app.bus.viewmodel.BaseViewModel
import com.yt.hjtd.normalbus.network.model.WithdrawHistory
import kotlinx.coroutines.flow.MutableStateFlow

class WithdrawHistoryViewModel : BaseViewModel() {
    val repository = WithdrawHistoryRepository()
    /**
     * Created lazily on first read of histories and stays null until a refresh returns data.
     */
    private val historiesLiveData = lazy { MutableLiveData<List<WithdrawHistory>?>(null) }

    val histories: MutableLiveData<List<WithdrawHistory>?>
        get() = historiesLiveData.value

    private val totalState = MutableStateFlow(0L)

    val totalFlow: MutableStateFlow<Long>
        get() = totalState

    fun refresh() {
        launchUI {
            repository.fetchHistories()
                ?.run {
                    // The total is assigned before the list, so code reacting to the new list
                    // already sees the new total.
                    totalFlow.value = total
                    histories.value = list
                }
        }
    }
}
