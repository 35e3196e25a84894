package com.yt.hjtd.normalbus.network.model

/**
 * The app's remote settings. Each field carries the name of the setting it feeds (see BusConfig), with the same
 * default; the short accessors are the names the app reads them by.
 */
class VmConf(
    private val hotTime: Long = 5000L,
    private val splashAdTimeOut: Long = 2200L,
    private val isShow: Boolean = false,
    private val invitePageDescription: String = "",
    private val realNameAuthentication: String = "",
    private val scanVideoLimit: Int = 15,
    private val qq: String = "",
    private val isShowAd: Long = 1,
    private val company: String = "",
    private val qqAndroidKey: String = "",
    private val earnPageRule: String = "",
    private val isTick: Boolean = false,
    private val realNameHint: Boolean = false,
    private val limitAdExposureMsg: String = "",
    private val androidAdIds: VmAdId? = null,
    private val kfUrl: String = "",
    private val screenAd: ScreenAd? = null,
    private val barrageTime: Long = 5,
    private val leftAds: Long = 2000,
    private val noAnswerTime: Int = 0,
    private val registerDay: Int = 0,
    private val qqShow: Boolean = false,
    /** Per app version: install-channel prefix to whether image ads are shown. */
    private val showImgAdMap: Map<String, Map<String, Boolean>>? = null,
) {
    fun q(): Long = hotTime
    fun X(): Long = splashAdTimeOut
    fun Y(): Boolean = isShow
    fun t(): String = invitePageDescription
    fun J(): String = realNameAuthentication
    fun R(): Int = scanVideoLimit
    fun C(): String = qq
    fun a0(): Long = isShowAd
    fun o(): String = company
    fun E(): String = qqAndroidKey
    fun p(): String = earnPageRule
    fun b0(): Boolean = isTick
    fun N(): Boolean = realNameHint
    fun z(): String = limitAdExposureMsg
    fun j(): VmAdId? = androidAdIds
    fun u(): String = kfUrl
    fun T(): ScreenAd? = screenAd
    fun k(): Long = barrageTime
    fun w(): Long = leftAds
    fun A(): Int = noAnswerTime
    fun Q(): Int = registerDay
    fun G(): Boolean = qqShow
    fun W(): Map<String, Map<String, Boolean>>? = showImgAdMap
}
