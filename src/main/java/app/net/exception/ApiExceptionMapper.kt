package app.net.exception

import app.common.lib.bus.event.EventBus
import base.net.error.ApiException
import java.io.IOException

object ApiExceptionMapper {
    const val CODE_NETWORK = -1
    const val CODE_UNKNOWN = -2

    /**
     * An ApiException stays as it is; anything else is wrapped with a message to show. A failed connection also
     * posts `event_http_no_net` (the main page shows its tip).
     */
    fun map(t: Throwable): ApiException = when (t) {
        is ApiException -> t
        is IOException -> ApiException(CODE_NETWORK, "网络异常，请检查网络").also { EventBus.post("event_http_no_net") }
        else -> ApiException(CODE_UNKNOWN, t.message ?: "未知错误")
    }
}
