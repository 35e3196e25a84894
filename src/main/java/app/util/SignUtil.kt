package app.util

import java.security.MessageDigest

/**
 * Signs a value sent to the server: the MD5 hex of the value with the app's fixed salt, so the server can tell the
 * value was not altered.
 */
object SignUtil {

    private const val SALT = "hjtd#sign"

    fun getTimeSign(time: Long): String = md5("time=$time&$SALT")

    fun getEcpmSign(ecpm: Int): String = md5("num=$ecpm&$SALT")

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
