package app.main.flow

import app.common.lib.bus.event.EventBus

/**
 * Posted once drama paging has ended, by a short page or a failed one.
 */
internal val loadFinishEventHandler: () -> Unit = {
    EventBus.post("EVENT_LOAD_FINISH")
}
