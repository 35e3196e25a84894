package app.config

import app.base.pref.BaseConfig

/**
 * The kind of account signed in, and the modes that follow from it, kept between launches. A visitor account
 * runs in review mode and a bind-first account in limit mode: both get the two-tab main page (its mine tab at
 * index 1) without coins or amounts, while a regular account gets all five tabs.
 */
class AppConfigHolder private constructor() {

    fun getConfig(): Config = Config

    fun account(): Account = Account

    object Config {
        fun isReviewMode(): Boolean = Account.isLoginVisitor

        fun isLimitMode(): Boolean = Account.isBindFirst
    }

    object Account : BaseConfig("AppAccount", keptOnReset = true) {
        /** Signed in as a visitor: the mine page offers to log in. */
        var isLoginVisitor by boolPref("isLoginVisitor")

        /** Signed in with an account that must be bound before it earns. */
        var isBindFirst by boolPref("isBindFirst")
    }

    companion object {
        private val instance = AppConfigHolder()

        fun getInstance(): AppConfigHolder = instance
    }
}
