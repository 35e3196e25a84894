package app.helper

import android.app.Activity
import app.client.main.ui.widget.dialog.DialogPopup

/**
 * The popup queue. A popup that must wait for another one is queued under the name of the popup it waits for
 * ("奖励弹窗", "短剧解锁弹窗" ...); when that popup closes, its code calls [show] with its name and the next popup
 * waiting there comes up. Main thread only.
 */
object DialogManager {
    private val queue = ArrayList<Pair<String, DialogPopup>>()

    /** Queues [popup] to show once the popup called [name] has closed. */
    fun enqueue(name: String, popup: DialogPopup) {
        queue.add(name to popup)
    }

    /**
     * Shows on [activity] the first popup queued under [name], or the first queued under any name when [name] is
     * null. Does nothing when none waits.
     */
    fun show(activity: Activity, name: String? = null) {
        val index = queue.indexOfFirst { name == null || it.first == name }
        if (index >= 0) queue.removeAt(index).second.show(activity)
    }
}
