package app.common.lib.bus.event

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import java.util.concurrent.CopyOnWriteArrayList

/** One posted event: a tag and an optional value. */
class Event(private val tag: String, private val payload: Any?) {
    fun tag(): String = tag

    fun payload(): Any? = payload
}

/**
 * The app's event bus. Every subscription gets every event posted after it was made, in order.
 */
object EventBus {
    private val subscribers = CopyOnWriteArrayList<Channel<Event>>()

    fun post(tag: String, value: Any? = null) {
        val event = Event(tag, value)
        subscribers.forEach { it.trySend(event) }
    }

    /** A new subscription; cancelling the channel ends it. */
    fun events(): ReceiveChannel<Event> {
        val channel = Channel<Event>(Channel.UNLIMITED)
        channel.invokeOnClose { subscribers.remove(channel) }
        subscribers.add(channel)
        return channel
    }
}
