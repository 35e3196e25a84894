// Stands in for the ad SDK's reward-video callback (no ad network here).
package app.ad.callback

/** Told when a reward video has been watched to the end, with the eCPM the ad was sold at. */
fun interface AdCallback {
    fun onVideoComplete(ecpm: Int)
}
