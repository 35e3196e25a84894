/*
 * Click handler that finishes the held activity, whichever view was clicked.
 */
package app.popup

import android.app.Activity
import com.yt.hjtd.normalbus.weights.DefaultTextView

class FinishActivityAction(private val activity: Activity) : (DefaultTextView) -> Unit {

    override fun invoke(it: DefaultTextView) {
        activity.finish()
    }
}
