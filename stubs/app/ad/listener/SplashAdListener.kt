// Stands in for the ad SDK's splash-ad listener (no ad network here).
package app.ad.listener

interface SplashAdListener {
    fun onAdShown()
    fun onAdClosed()
}
