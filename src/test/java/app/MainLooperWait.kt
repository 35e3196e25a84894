package app

import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Idles the main looper (where the drama SDK and the view models post) until [done] holds, for at most 10 s. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("timed out waiting", done())
}

/** Collects [flow] off the test thread into a list, until the returned job is cancelled. */
fun <T> collectInto(flow: Flow<T>, into: MutableList<T> = CopyOnWriteArrayList()): Pair<Job, MutableList<T>> =
    CoroutineScope(Dispatchers.Unconfined).launch { flow.collect { into += it } } to into

/** The first value of [flow], collected off the test thread while the main looper is idled. */
fun <T> firstOf(flow: Flow<T>): T {
    val (job, got) = collectInto(flow)
    waitUntil { got.isNotEmpty() }
    job.cancel()
    return got[0]
}
