// Stands in for the third-party sign-in SDK and its account server (neither can be reached here): signing in
// succeeds at once with one local account.
package app.login

import android.app.Activity
import java.util.UUID

object LoginSdk {
    /** The account signed in: its id, a session token and its profile. */
    class Account(val uid: Long, val token: String, val nickname: String, val avatar: String)

    fun login(activity: Activity, callback: (Account) -> Unit) {
        callback(Account(UID, UUID.randomUUID().toString(), "短剧用户$UID", ""))
    }

    private const val UID = 10001L
}
