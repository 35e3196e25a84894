/*
 * Click action that starts the system Settings screen from the given activity. It leaves the popup
 * open.
 */
package app.popup

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.yt.hjtd.normalbus.weights.DefaultTextView

class OpenSettingsAction(private val activity: Activity) : (DefaultTextView) -> Unit {
    override fun invoke(view: DefaultTextView) {
        val intent = Intent(Settings.ACTION_SETTINGS)
        activity.startActivity(intent)
    }
}
