package app.helper

import android.content.Intent
import com.yt.hjtd.App

object AppStartupHelper {
    /** Starts the app again from its launcher page, in a new task that replaces the current one. */
    fun restart() {
        val context = App.getContext()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
