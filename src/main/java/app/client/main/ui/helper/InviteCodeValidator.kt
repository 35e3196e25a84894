package app.client.main.ui.helper

object InviteCodeValidator {
    /** An invite code is one or more Latin letters and digits. */
    fun isValid(s: String): Boolean = s.matches(Regex("[A-Za-z0-9]+"))
}
