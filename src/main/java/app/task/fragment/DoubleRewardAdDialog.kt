/*
 * Shows the reward-video dialog for doubling a reward when invoked. The builder callback asks the
 * reward view model to play a video, and on success passes the verify result to the fragment.
 */
package app.task.fragment

import app.channel.AdUnitIds
import app.ad.dialog.RewardDialogBuilder
import base.util.ToastUtil
import com.yt.hjtd.aext.R

/**
 * 作用：翻倍看广告时，创建并展示 RewardDialog
 */
internal class DoubleRewardAdDialog(private val fragment: TaskFragment) : Function0<Unit> {
    override fun invoke() {
        // On error, the fragment's dialog is closed before the rate-limit toast appears.
        RewardDialogBuilder.create(fragment.mActivity, "翻倍看广告", 0, AdUnitIds.rewardAdId) { builder ->
            fragment.getRewardViewModel()
                .lookVideo(builder, "videos", true, onError = {
                    fragment.dismissDialog()
                    ToastUtil.show("视频播放频繁，请稍后再试")
                }, onSuccess = { _, rewardAdVerifyBean ->
                    fragment.handleLookVideo(rewardAdVerifyBean)
                })
        }.apply {
            // Skipping only shows a toast; the cancel and input handlers do nothing.
            onSkip {
                ToastUtil.show(fragment.mActivity.resources.getString(R.string.str_skip_video))
            }
            onCancel {

            }
            onInput {

            }
        }.show("")
    }
}
