package com.yt.hjtd.normalbus.network.model

/**
 * The interstitial ad settings; kept as they come, nothing is read from them.
 */
class ScreenAd
