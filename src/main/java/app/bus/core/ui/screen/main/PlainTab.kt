/*
 * Gives a main-page tab a centred TextView holding its page title as its whole view, wrapped in a
 * ViewBinding whose root is that text. Subclasses then override only getPageTitle.
 */
package app.bus.core.ui.screen.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import com.yt.hjtd.R

/** A tab of the main page that shows only its name. */
abstract class PlainTab : BaseFragment<ViewBinding>() {

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewBinding {
        val text = TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = getPageTitle()
        }
        // ViewBinding has a single method, so this lambda serves as its getRoot.
        return ViewBinding { text }
    }

    override fun getTabIconRes(): Int = R.drawable.ic_tab_mine

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {}
}
