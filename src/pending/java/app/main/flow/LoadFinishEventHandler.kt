package app.main.flow

import app.common.lib.bus.event.EventBus
import base.net.error.ApiException

/**
 * The exception is ignored; every failure posts the same finish event.
 */
private val dramaloadhandle: (ApiException) -> Unit = {
    EventBus.post("EVENT_LOAD_FINISH")
}
