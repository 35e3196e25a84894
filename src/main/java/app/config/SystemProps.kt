package app.config

import app.base.pref.BaseConfig
import kotlin.random.Random

object SystemProps : BaseConfig("SystemProps", keptOnReset = true) {

    private var storedDeviceId by stringPref("deviceId")

    /** This install's id: 16 random digits, made on first use and kept (callers read its last digit). */
    fun getDeviceId(): String {
        if (storedDeviceId.isEmpty()) {
            storedDeviceId = (1..16).joinToString("") { Random.nextInt(10).toString() }
        }
        return storedDeviceId
    }

    object ChannelHelper {
        /** The channel this install is published under. */
        var channel: String = "hjtd"
    }
}
