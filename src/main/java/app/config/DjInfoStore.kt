package app.config

import app.base.pref.BaseConfig
import app.main.common.user.UserManager

/**
 * The signed-in user's profile as the pages show it, kept between launches.
 */
object DjInfoStore : BaseConfig("DjInfoStore", keptOnReset = true) {

    var avatar by stringPref("avatar")

    var nickname by stringPref("nickname")

    /** Forgets the profile (on logout). */
    fun clear() {
        removeKey("avatar")
        removeKey("nickname")
    }

    object DramaChannelConfig {
        /** Whose dramas: watch history and reported episodes are kept per signed-in user. */
        fun currentUserId(): Long = UserManager.uid()

        /** An account in limit mode may not withdraw. */
        fun isWithdrawBlocked(): Boolean = AppConfigHolder.getInstance().getConfig().isLimitMode()
    }
}
