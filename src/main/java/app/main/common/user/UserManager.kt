package app.main.common.user

import app.base.pref.BaseConfig

/**
 * The signed-in session: the user's id and token, kept between launches. uid 0 and an empty token mean no
 * session.
 */
object UserManager : BaseConfig("UserSession", keptOnReset = true) {

    private var uid by longPref("uid")
    private var token by stringPref("token")

    /** Takes [uid] and [token] as the current session. */
    fun refresh(uid: Long, token: String) {
        this.uid = uid
        this.token = token
    }

    fun uid(): Long = uid

    fun token(): String = token
}
