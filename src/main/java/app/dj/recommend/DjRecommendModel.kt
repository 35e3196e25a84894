/*
 * Loads short dramas from the DJX SDK in two ways and reports loading, success, empty and error
 * states through stateFlow. Writing a non-idle StateMarker into filterState makes djLoadFlow
 * request one recommendation page and emit it paired with that marker. Setting loadingState to
 * true makes loadNormalDataFlow serve the cached dramas, or else request the dramas whose ids are
 * in idsFlow, and then set loadingState back to false. Both flows read and change the shared page
 * and dramas fields, and their upstream work runs on Dispatchers.IO.
 */
package app.dj.recommend

import app.bus.state.UiState
import app.bus.viewmodel.BaseViewModel
import app.log.Logger
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import dj.state.StateMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

class DjRecommendModel : BaseViewModel() {

    init {
        listOf(70L, 80L, 90L)
    }

    /**
     * The page number starts at 1 and only a non-empty successful page moves it on, so a failed or
     * empty request asks for the same page again.
     */
    var page = 1
    val pageSize = 18
    val dramas = mutableListOf<DPDrama>()

    //按 id 请求剧集时使用的 id 列表
    val idsFlow: MutableStateFlow<List<Long>> by lazy { MutableStateFlow(ArrayList()) }

    val filterState = MutableStateFlow<StateMarker>(StateMarker.IdleState)
    val djLoadFlow = filterState
        .filter { it != StateMarker.IdleState }
        .flatMapLatest { marker ->
            if (marker == StateMarker.RefreshState) {
                // A refresh restarts at page 1 before the request is made, while any other marker
                // keeps the current page.
                page = 1
            }
            callbackFlow<Pair<List<DPDrama>, StateMarker>> {
                stateFlow.value = UiState.LoadingUi
                val callback = object : IDJXService.IDJXDramaCallback {
                    override fun onSuccess(dataList: List<DJXDrama>?, p1: MutableMap<String, Any>?) {
                        Logger.log("loadHomeList onSuccess $dataList")
                        stateFlow.value = UiState.SuccessUi
                        // A null list sets SuccessUi but emits nothing.
                        dataList ?: return
                        trySend(dataList.map { DPDrama(it) } to marker)
                        if (dataList.isNotEmpty()) {
                            page++
                            return
                        }
                        stateFlow.value = UiState.EmptyUi
                    }

                    override fun onError(code: Int, msg: String?) {
                        stateFlow.value = UiState.ErrorUi
                        Logger.log("loadHomeList onError $code $msg")
                        trySend(mutableListOf<DPDrama>() to marker)
                    }
                }
                // If service() returns null, no request is sent and the flow stays open without
                // emitting.
                DJXSdk.service()?.requestAllDramaByRecommend(page, pageSize, callback)
                // awaitClose keeps the flow open until the collector cancels it, for example when
                // flatMapLatest switches to a newer marker.
                awaitClose {
                }
            }
        }
        .onEach {
            // An empty page keeps the EmptyUi or ErrorUi its callback set.
            if (it.first.isEmpty()) {
                return@onEach
            }
            // A short page counts as the last one: with 10 items and a pageSize of 18 the items
            // are still emitted, but the state becomes EmptyUi.
            if (it.first.size < pageSize) {
                stateFlow.value = UiState.EmptyUi
            }
        }
        .flowOn(Dispatchers.IO)


    val loadingState = MutableStateFlow(false)
    val loadNormalDataFlow = loadingState
        .filter { it }
        .onEach {
            stateFlow.value = UiState.LoadingUi
        }
        .flatMapLatest {
            val pickedDramas = mutableListOf<DPDrama>()
            // Once the dramas cache holds anything, later triggers return a copy of it without
            // asking the SDK. Only a successful id request fills the cache.
            if (dramas.isNotEmpty()) {
                pickedDramas.addAll(dramas)
                stateFlow.value = UiState.SuccessUi
                return@flatMapLatest flow {
                    emit(pickedDramas)
                }
            }
            callbackFlow<List<DPDrama>> {
                // With no ids, an empty list is emitted and no request is made.
                if (idsFlow.value.isEmpty()) {
                    trySend(pickedDramas)
                } else {
                    val ids = mutableListOf<Long>()
                    ids.addAll(idsFlow.value)
                    DJXSdk.service().requestDrama(
                        ids,
                        object : IDJXService.IDJXDramaCallback {
                            override fun onSuccess(
                                dataList: List<DJXDrama>?,
                                p1: MutableMap<String, Any>?,
                            ) {
                                dataList?.let {
                                    pickedDramas.addAll(it.map { DPDrama(it) })
                                    if (dataList.isNotEmpty()) {
                                        dramas.addAll(it.map { DPDrama(it) })
                                    }
                                }
                                // distinctBy keeps only the first drama for each id, so repeated
                                // ids in the response give one entry each.
                                trySend(pickedDramas.distinctBy { it.id })
                            }

                            override fun onError(code: Int, msg: String?) {
                                trySend(pickedDramas)
                            }
                        },
                    )
                }
                // SuccessUi is set here only when this flow closes, which happens when a newer
                // trigger replaces it or when collection stops.
                awaitClose {
                    stateFlow.value = UiState.SuccessUi
                }
            }
        }
        .onEach { loadingState.value = false }
        .flowOn(Dispatchers.IO)
}
