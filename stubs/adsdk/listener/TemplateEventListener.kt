// Stands in for the ad SDK's template-ad event listener (no ad network here).
package adsdk.listener

interface TemplateEventListener {
    fun onRenderSuccess()
    fun onADClosed()
    fun onAdClick()
    fun onAdFail(msg: String?)
    fun onAdShow()
    fun onRenderFail()
}
