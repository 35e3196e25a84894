package base.net.error

/**
 * A failed server call: the response code and message, or a local failure mapped by ApiExceptionMapper.
 */
class ApiException(val code: Int, message: String?) : Exception(message) {
    /** The text shown to the user. */
    val displayMessage: String get() = message ?: "请求失败($code)"

    override fun toString(): String = "ApiException(code=$code, message=$message)"
}
