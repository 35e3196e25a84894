// Stands in for the ad SDK's reward-video dialog (no ad network here): the video "completes" as soon as it is
// shown, so the reward flows behind it run.
package app.ad.dialog

import android.app.Activity
import app.ad.callback.AdCallback
import app.log.Logger

class RewardDialogBuilder private constructor(
    private val rewardTitle: String,
    private val adUnitId: Int,
    private val callback: AdCallback
) {
    /** The stand-in's video is never skipped. */
    fun onSkip(action: (Double) -> Unit) {}

    /** The stand-in's video is never closed early. */
    fun onCancel(action: () -> Unit) {}

    /** The stand-in's dialog takes no input. */
    fun onInput(action: (String) -> Unit) {}

    /** Plays the video, which completes at once: the callback gets a fixed eCPM. */
    fun show(text: String) {
        Logger.log("reward video \"$rewardTitle\" ($adUnitId) completed, ecpm $ECPM")
        callback.onVideoComplete(ECPM)
    }

    companion object {
        private const val ECPM = 1200

        fun create(host: Activity, rewardTitle: String, rewardAmount: Int, adUnitId: Int, callback: AdCallback) =
            RewardDialogBuilder(rewardTitle, adUnitId, callback)
    }
}
