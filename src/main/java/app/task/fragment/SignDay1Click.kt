/*
 * Handles taps on the day-1 sign-in text. It checks the sign detail captured at construction and
 * only shows a toast; it never signs in itself.
 */
package app.task.fragment

import base.util.ToastUtil
import com.yt.hjtd.aext.R
import com.yt.hjtd.aext.net.model.TaskResult
import com.yt.hjtd.normalbus.weights.DefaultTextView

/**
 * 作用：签到 DefaultTextView 点击
 */
internal class SignDay1Click(private val signDetail: TaskResult.SignDetail, private val fragment: TaskFragment) : Function1<DefaultTextView, Unit> {
    override fun invoke(it: DefaultTextView) {
        if (signDetail.signedDays >= 1) {
            ToastUtil.show(fragment.mActivity.getString(R.string.str_task_sign_already_sign))
        } else {
            // The day number 1 fills the format specifier in the sign string.
            ToastUtil.show(String.format(fragment.mActivity.getString(R.string.str_task_sign), 1))
        }
    }
}
