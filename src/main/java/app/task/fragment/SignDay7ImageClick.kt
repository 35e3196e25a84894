/*
 * Handles taps on the day-7 image and only shows a toast, chosen from the sign detail captured at
 * construction.
 */
package app.task.fragment

import android.widget.ImageView
import base.util.ToastUtil
import com.yt.hjtd.aext.R
import com.yt.hjtd.aext.net.model.TaskResult

internal class SignDay7ImageClick(private val signDetail: TaskResult.SignDetail, private val fragment: TaskFragment) : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        // For example, signedDays = 6 shows the day-7 prompt, and 7 or more shows already signed.
        if (signDetail.signedDays >= 7) {
            ToastUtil.show(fragment.mActivity.getString(R.string.str_task_sign_already_sign))
        } else {
            ToastUtil.show(String.format(fragment.mActivity.getString(R.string.str_task_sign), 7))
        }
    }
}
