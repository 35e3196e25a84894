package app.common.lib.notify

import androidx.core.app.NotificationManagerCompat
import com.yt.hjtd.App

object NotifyUtils {
    /** Whether the user lets the app show notifications. */
    fun isEnabled(): Boolean = NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled()
}
