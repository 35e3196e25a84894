// Stands in for the ad SDK's splash ad (no ad network here): showing it reports it shown and closed at once, so
// the splash page goes on.
package app.ad.splash

import android.app.Activity
import android.view.ViewGroup
import app.ad.listener.SplashAdListener

class SplashAd private constructor(private val listener: SplashAdListener) {
    /** The load-failure callback; the stand-in never fails. */
    fun setCallback(callback: (String) -> Unit) {}

    fun show() {
        listener.onAdShown()
        listener.onAdClosed()
    }

    /** Nothing is held. */
    fun release() {}

    companion object {
        fun create(activity: Activity, name: String, type: Int, container: ViewGroup, adUnitId: Int, listener: SplashAdListener) =
            SplashAd(listener)
    }
}
