package app.common.core.util

import android.content.res.Resources
import android.view.View

object ViewUtils {
    fun showViews(vararg views: View) {
        views.forEach { it.visibility = View.VISIBLE }
    }

    /** Hides the views with GONE, so they take no space. */
    fun hideViews(vararg views: View) {
        views.forEach { it.visibility = View.GONE }
    }

    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
