package app.report

import app.log.Logger
import base.net.error.ApiException
import base.util.ToastUtil

object ErrorReporter {
    /** Logs the error and, when [showError] is set, shows its message to the user. */
    fun report(e: ApiException, showError: Boolean) {
        Logger.e("report: $e")
        if (showError) ToastUtil.show(e.displayMessage)
    }
}
