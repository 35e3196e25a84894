package app.main.flow

import com.bytedance.sdk.djx.DJXSdk
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow

/**
 * Bridges the SDK callback into a flow; each result is sent to the collector.
 */
fun MainViewModel.loadAllDramaFlow() = channelFlow {
    val list = mutableListOf<DPDrama>()
    DJXSdk.service()?.requestAllDrama(pageNumber, pageSize, true, object : IDPDramaListener {
        override fun onSuccess(p0: MutableList<DPDrama>?) {
            trySend(list.apply { addAll(p0 ?: mutableListOf()) })
        }

        override fun onError(p0: Int, p1: String?, p2: Boolean) {
            // On error the list sent is still empty, so collectors always get a value.
            trySend(list)
        }
    })
    // Keeps the flow open after a callback; it ends only on cancel.
    awaitClose {
    }
}
