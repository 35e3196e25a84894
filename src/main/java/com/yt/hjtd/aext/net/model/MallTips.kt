package com.yt.hjtd.aext.net.model

/**
 * A cash-out offer the app may take on its own: [data] names the withdraw option and whether it applies now.
 */
class MallTips(val data: Info = Info()) {

    fun info(): Info = data

    /** [id] is the withdraw option; [type] 0 is a cash offer. */
    class Info(
        val id: Int? = null,
        val type: Int = 0,
        private val show: Boolean = false,
        private val enabled: Boolean = false,
        private val available: Boolean = false,
        private val content: String? = null,
    ) {
        fun isShow(): Boolean = show

        fun isEnabled(): Boolean = enabled

        fun isAvailable(): Boolean = available

        fun content(): String? = content
    }
}
