package app.common.lib.bus.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * Calls [block] with the value of each event whose tag is in [tags] (every event when [tags] is empty),
 * until the owner is destroyed. Events of any value type, or none, are delivered.
 */
fun LifecycleOwner.observe(tags: Array<String>, block: (Any?) -> Unit) = lifecycleScope.observe(tags, block)

/** As the owner's [observe], until this scope ends. */
fun CoroutineScope.observe(tags: Array<String>, block: (Any?) -> Unit) {
    val events = EventBus.events()
    launch {
        events.consumeEach { if (tags.isEmpty() || it.tag() in tags) block(it.payload()) }
    }.invokeOnCompletion { events.cancel() }
}
