/*
 * Shows a dialog through DialogManager for an activity only when that activity is non-null and is
 * neither destroyed nor finishing.
 */
package app.popup.guard

import android.app.Activity
import app.helper.DialogManager

class ActivityPopupHelper {
    private val dialogManager: DialogManager? = DialogManager

    fun showIfAlive(activity: Activity?) {
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            dialogManager?.show(activity)
        }
    }
}
