package app.manager

import app.config.AppConfigHolder
import app.main.common.user.UserManager

object AccountManager {

    /**
     * Ends the session: no uid, no token, and no account kind until the next sign-in. The profile is
     * DjInfoStore's to clear.
     */
    fun logout() {
        UserManager.refresh(0L, "")
        AppConfigHolder.getInstance().account().apply {
            isLoginVisitor = false
            isBindFirst = false
        }
    }
}
