/*
 * Handles taps on the day-2 sign-in text and only shows a toast, chosen from the sign detail
 * captured at construction.
 */
package app.task.fragment

import base.util.ToastUtil
import com.yt.hjtd.aext.R
import com.yt.hjtd.aext.net.model.TaskResult
import com.yt.hjtd.normalbus.weights.DefaultTextView

internal class SignDay2Click(private val signDetail: TaskResult.SignDetail, private val fragment: TaskFragment) : Function1<DefaultTextView, Unit> {
    override fun invoke(it: DefaultTextView) {
        // For example, signedDays = 1 shows the day-2 prompt, and 2 or more shows already signed.
        if (signDetail.signedDays >= 2) {
            ToastUtil.show(fragment.mActivity.getString(R.string.str_task_sign_already_sign))
        } else {
            ToastUtil.show(String.format(fragment.mActivity.getString(R.string.str_task_sign), 2))
        }
    }
}
