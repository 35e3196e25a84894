/*
 * Sends a missing model, or one whose info id is -1, to failCall; otherwise runs success and then
 * checks episode progress.
 */
package app.main.flow

import app.config.BusConfig
import kotlinx.coroutines.CoroutineScope
import com.yt.hjtd.aext.net.model.LookVideoModel

internal suspend inline fun CoroutineScope.lookVideoPushAction(
    viewModel: MainViewModel,
    videoModel: LookVideoModel?,
    failCall: () -> Unit,
    success: suspend (CoroutineScope, LookVideoModel) -> Unit
) {
    if (videoModel == null || videoModel.info.id == -1L) {
        failCall()
    } else {
        // Stored before success runs, so the callback sees the new leftAds.
        BusConfig.leftAds = videoModel.leftAds
        success(this,videoModel)
        viewModel.checkEpisodeProgress()
    }
}
