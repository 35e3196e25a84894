// Stands in for the ad SDK's renderer factory of loaded ads (no ad network here).
package app.ad

import android.app.Activity
import android.view.ViewGroup
import app.ad.image.StaticAd

object AdRenderFactory {
    /** The renderer for ads of [renderType]; the stand-in's ads never load, so there is none. */
    fun createRenderer(renderType: Int): Renderer? = null

    interface Renderer {
        fun setOnCloseListener(listener: () -> Unit)
        fun render(ad: StaticAd, activity: Activity?, container: ViewGroup)
    }
}
