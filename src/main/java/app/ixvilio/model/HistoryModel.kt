/*
 * Loads the signed-in user's watch history from the local database one page at a time. Setting
 * pageMarker to a marker other than IdleState runs one page query on IO, and stateFlow moves to
 * loading and then to success or empty. pageIndex is shared state: each non-empty page advances it
 * and a refresh resets it, so each query's offset depends on the loads that came before it.
 */
package app.ixvilio.model

import app.bus.state.UiState
import app.bus.viewmodel.BaseViewModel
import app.config.DjInfoStore
import app.history.DjHisData
import com.yt.hjtd.aext.room.his.DjHisDatabase
import dj.state.StateMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

class HistoryModel : BaseViewModel() {

    var pageIndex = 1
    val pageSize = 20
    /**
     * Setting the marker it already holds emits nothing, so the same marker set twice in a row
     * triggers only one load.
     */
    val pageMarker = MutableStateFlow<StateMarker>(StateMarker.IdleState)
    val pagingFlow: Flow<List<DjHisData>> = pageMarker
        .filter {
            // IdleState is the initial value, so no query runs until a real trigger is set.
            it != StateMarker.IdleState
        }.onEach {
            stateFlow.value = UiState.LoadingUi
        }.flatMapLatest {
            flow {
                // This checks the current pageMarker value, not the emitted item. RefreshState
                // restarts from the first page.
                if (pageMarker.value == StateMarker.RefreshState) {
                    pageIndex = 0 // 刷新
                }
                // The offset is pageIndex * pageSize, so with pageIndex 2 the query starts at row
                // 40 and returns at most rows 40 to 59.
                val pageList = DjHisDatabase.instance.getDao()
                    .loadPageByUser(
                        DjInfoStore.DramaChannelConfig.currentUserId(),
                        pageSize,
                        pageIndex * pageSize
                    )
                emit(pageList)
            }
        }.onEach {
            // A short page, such as 7 of 20 rows, still advances pageIndex but sets EmptyUi; only
            // a full page of 20 rows gives SuccessUi.
            if (it.isNotEmpty()) {
                pageIndex++
                stateFlow.value = if (it.size < pageSize) UiState.EmptyUi else UiState.SuccessUi
            } else {
                stateFlow.value = UiState.EmptyUi
            }
        }.flowOn(Dispatchers.IO).flowOn(Dispatchers.Main)

}
