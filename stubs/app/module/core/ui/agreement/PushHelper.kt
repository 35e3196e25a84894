// Stands in for the push SDK's permission request (no push service here): it asks nothing and reports whether
// the app may show notifications, so the splash goes on at once.
package app.module.core.ui.agreement

import android.app.Activity
import androidx.core.app.NotificationManagerCompat
import com.yt.hjtd.normalbus.network.model.VmMj

object PushHelper {
    /** Reports through [cb] whether pushes may be shown for the user [model]. */
    fun requestPush(activity: Activity, model: VmMj?, cb: (Boolean) -> Unit) {
        cb(NotificationManagerCompat.from(activity).areNotificationsEnabled())
    }
}
