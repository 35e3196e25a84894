/*
 * Shows an ApiException's display message as a toast when invoked.
 */
package app.task.fragment

import base.util.ToastUtil
import base.net.error.ApiException

internal class ShowErrorToast : Function1<ApiException, Unit> {
    override fun invoke(e: ApiException) {
        ToastUtil.show(e.displayMessage)
    }
}
