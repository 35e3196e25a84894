// Stands in for the ad SDK's dislike listener of a template ad (no ad network here).
package adsdk.listener

interface DislikeListener {
    fun onSelected(position: Int, s: String)
    fun onCancel()
}
