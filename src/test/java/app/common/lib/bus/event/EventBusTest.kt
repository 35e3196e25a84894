/*
 * Checks how EventBus delivers posts to observers bound to a lifecycle. observe on a
 * LifecycleOwner takes an array of tags and a handler, and post sends a tag with an optional
 * value. Owner is a bare LifecycleOwner whose state the test moves by hand.
 */
package app.common.lib.bus.event

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    private class Owner : LifecycleOwner {
        /**
         * The owner starts in STARTED, so its observers count as active from the first post.
         */
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.STARTED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun postReachesObserversOfItsTagAndEmptyTagsGetAll() {
        val owner = Owner()
        val tagged = mutableListOf<Any?>()
        val all = mutableListOf<Any?>()
        owner.observe(arrayOf("EVENT_BOX_AWARD")) { tagged += it }
        // An empty tag array subscribes to posts of every tag.
        owner.observe(emptyArray()) { all += it }

        EventBus.post("EVENT_BOX_AWARD", 5L)
        // A post without a value reaches its observers as null, which shows as the second entry of
        // all.
        EventBus.post("EVENT_UPDATE_CASH")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any?>(5L), tagged)
        assertEquals(listOf<Any?>(5L, null), all)

        // Once the owner is DESTROYED, none of its observers receive the later post.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        EventBus.post("EVENT_BOX_AWARD", 6L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(5L), tagged)
    }
}
