package app

import android.os.Looper
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

/** What a thread of the app threw while a test waited: on a device, a crash. */
private var crash: Throwable? = null

private var tests = 0L

/**
 * Runs the main looper (where the drama SDK, the view models and the server's answers post) until [done] holds, for
 * at most 10 s; fails on a crash in the meantime.
 */
fun waitUntil(done: () -> Boolean) {
    Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
    val end = System.currentTimeMillis() + 10_000
    while (crash?.let { crash = null; throw AssertionError("crashed", it) } ?: !done()) {
        check(System.currentTimeMillis() < end) { "timed out; toast ${ShadowToast.getTextOfLatestToast()}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Lets what is under way (the server, the IO threads, the main looper) finish for a moment. */
fun settle() = (System.currentTimeMillis() + 500).let { end -> waitUntil { System.currentTimeMillis() > end } }

/**
 * Each test's clock starts again from the same time, while the app's tap throttle keeps the time of the last tap:
 * moves the clock past the taps of the tests before.
 */
fun pastEarlierTaps() {
    tests++
    ShadowSystemClock.advanceBy(Duration.ofHours(tests))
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
