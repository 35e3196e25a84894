// Stands in for the ad SDK's static image (feed) ad (no ad network here): a load finds no ad, so the fail listener
// runs and the page hides the ad slot.
package app.ad.image

import adsdk.listener.DislikeListener
import adsdk.listener.TemplateEventListener
import android.app.Activity
import android.view.ViewGroup

class StaticAd private constructor() {
    /** How a loaded ad is drawn (see AdRenderFactory); the stand-in never loads one. */
    val renderType = 0
    private var onFail: ((String) -> Unit)? = null

    /** The stand-in never loads an ad. */
    fun setOnLoadListener(listener: (StaticAd) -> Unit) {}

    fun setOnFailListener(listener: (String) -> Unit) {
        onFail = listener
    }

    /** For a loaded template ad; the stand-in never loads one. */
    fun setDislikeListener(listener: DislikeListener) {}

    /** For a loaded template ad; the stand-in never loads one. */
    fun setTemplateEventListener(listener: TemplateEventListener) {}

    /** Reports no fill. */
    fun load(preload: Boolean) {
        onFail?.invoke("no fill")
    }

    companion object {
        fun create(activity: Activity, name: String, type: Int, container: ViewGroup, adUnitId: Int, widthDp: Int, heightDp: Int) =
            StaticAd()
    }
}
