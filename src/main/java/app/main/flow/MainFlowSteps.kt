/*
 * Reusable pieces for the main screen's flows: factories that each build a fresh MutableStateFlow
 * with a fixed start value, Flow wrappers that pass on only qualifying values, a drama-list
 * callback and a Gson type token. Each wrapper collects its upstream through an inner collector,
 * which forwards a value downstream only when a test on it holds and silently drops the rest.
 * DramaCallback gathers drama pages into a caller-owned list and pushes that list into a channel
 * after every response.
 */
package app.main.flow

import app.history.DjHisData
import app.main.flow.data.ItemTag
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.google.gson.reflect.TypeToken
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import com.yt.hjtd.aext.ui.withdraw.data.GetBigRedbag
import com.yt.hjtd.aext.ui.withdraw.data.WithdrawCheck
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import app.log.Logger

/**
 * Each invoke builds a new flow starting at (true, true), so separate callers never share one
 * instance.
 */
object TruePairStateProvider : () -> MutableStateFlow<Pair<Boolean, Boolean>> {
    override fun invoke(): MutableStateFlow<Pair<Boolean, Boolean>> = MutableStateFlow(
        value = Pair(
            first = true,
            second = true
        )
    )
}

/**
 * From upstream true, false, true, the collector receives true, true; collecting this flow
 * collects the upstream anew each time.
 */
class BooleanFilter(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        this.upstream.collect(BooleanFilterCollector(downstream = collector))
    }

    class BooleanFilterCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                this.downstream.emit(value)
            }
        }
    }
}

object EmptyListStateProvider : () -> MutableStateFlow<List<DjHisData>> {
    override fun invoke(): MutableStateFlow<List<DjHisData>> = MutableStateFlow(value = emptyList())
}

/**
 * A StateFlow ignores a value equal to its current one, so assigning -1 to a fresh instance emits
 * nothing to collectors.
 */
object MinusOneStateProvider : () -> MutableStateFlow<Int> {
    override fun invoke(): MutableStateFlow<Int> = MutableStateFlow(value = -1)
}

object FalseStateProvider : () -> MutableStateFlow<Boolean> {
    override fun invoke(): MutableStateFlow<Boolean> = MutableStateFlow(value = false)
}

class BigRedbagTriggerFilter(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        this.upstream.collect(BigRedbagTriggerCollector(downstream = collector))
    }

    class BigRedbagTriggerCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // filterNot with a negating predicate: only true values pass
            if (value) {
                this.downstream.emit(value)
            }
        }
    }
}

/**
 * Only checks whose canReceive() returns true go downstream; an exception thrown by canReceive
 * ends the collect call.
 */
class WithdrawCheckFilter(private val upstream: Flow<WithdrawCheck>) : Flow<WithdrawCheck> {
    override suspend fun collect(collector: FlowCollector<WithdrawCheck>) {
        this.upstream.collect(WithdrawCheckCollector(downstream = collector))
    }

    class WithdrawCheckCollector(private val downstream: FlowCollector<WithdrawCheck>) : FlowCollector<WithdrawCheck> {
        override suspend fun emit(value: WithdrawCheck) {
            if (value.canReceive()) {
                this.downstream.emit(value)
            }
        }
    }
}

/**
 * Results whose show flag is false never reach the collector.
 */
class RedbagFilter(private val upstream: Flow<GetBigRedbag>) : Flow<GetBigRedbag> {
    override suspend fun collect(collector: FlowCollector<GetBigRedbag>) {
        this.upstream.collect(RedbagCollector(downstream = collector))
    }

    class RedbagCollector(private val downstream: FlowCollector<GetBigRedbag>) : FlowCollector<GetBigRedbag> {
        override suspend fun emit(value: GetBigRedbag) {
            if (value.show) {
                this.downstream.emit(value)
            }
        }
    }
}

/**
 * Forwards only true; a run of false values produces no emissions at all.
 */
class BooleanPassFilter(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        this.upstream.collect(BooleanPassCollector(downstream = collector))
    }

    class BooleanPassCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                this.downstream.emit(value)
            }
        }
    }
}

/**
 * Only logs; the view model is kept just to read its log tag when invoked.
 */
class AwaitCloseAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        Logger.log(viewModel.logTag(), "awaitClose方法")
    }
}

/**
 * The list belongs to the caller and the same instance is sent every time, so later pages change a
 * list the receiver already holds; trySend never suspends and its result is ignored.
 */
class DramaCallback(
    private val viewModel: MainViewModel,
    private val channel: SendChannel<List<DPDrama>>,
    private val list: MutableList<DPDrama>
) : IDJXService.IDJXDramaCallback {
    /**
     * Example: with 10 dramas already loaded and a page of 5 arriving, the channel gets a 15-item
     * list and pageNumber rises by one; null dramas change neither.
     */
    override fun onSuccess(dramas: List<DJXDrama>?, extra: Map<String?, Any?>?) {
        Logger.log(viewModel.logTag(), "aaaa onSuccess ${extra?.toString() ?: ""}")
        dramas?.let { dramas ->
            list.addAll(elements = dramas.map { DPDrama(it) })
            viewModel.pageNumber++
        }
        // The whole accumulated list goes to the channel, not just the new page; onError passes the
        // same list, so both paths hand over everything loaded so far.
        channel.trySend(list)
    }

    override fun onError(errorCode: Int, message: String?) {
        Logger.log(viewModel.logTag(), "loadHomeList onError $errorCode $message")
        // pageNumber is not advanced here, so only successful pages move it.
        channel.trySend(list)
    }
}

/**
 * The subclass keeps List<ItemTag> as its generic supertype, which lets Gson read the element type
 * at runtime.
 */
class ItemListTypeToken : TypeToken<List<ItemTag>>()
