/*
 * Contract for drawing a popup: build its content view from a PopupSpec (may return null), then
 * play enter or exit animation resources, optionally reversed, with exit reporting through an
 * optional PopupCallback.
 */
package app.popup.contract

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AnimRes

interface PopupRenderer {
    fun createContentView(inflater: LayoutInflater, container: ViewGroup?, spec: PopupSpec): View?
    fun animateIn(context: Context?, @AnimRes animRes: Int, reverse: Boolean)
    fun animateOut(context: Context?, @AnimRes animRes: Int, reverse: Boolean, callback: PopupCallback?)
}
