/*
 * Turns the SDK's callback-based paged drama request into a channelFlow, handing DramaCallback the
 * channel and a shared list.
 */
package app.main.flow

import com.bytedance.sdk.djx.DJXSdk
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow

fun MainViewModel.loadAllDramaFlow() = channelFlow {
    val list = mutableListOf<DPDrama>()
    DJXSdk.service()?.requestAllDrama(pageNumber, pageSize, true, DramaCallback(this@loadAllDramaFlow, channel, list))
    // With no SDK service nothing closes the channel, so collection suspends until cancelled.
    awaitClose(AwaitCloseAction(this@loadAllDramaFlow))
}
