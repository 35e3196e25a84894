package app.main.flow

import app.bus.EventBus
import app.net.ApiException

/**
 * The exception is ignored; every failure posts the same finish event.
 */
private val dramaloadhandle: (ApiException) -> Unit = {
    EventBus.post("EVENT_LOAD_FINISH")
}
