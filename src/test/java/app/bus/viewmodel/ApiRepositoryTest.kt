/*
 * Tests ApiRepository's failure path under Robolectric. A response with code 7 and message "busy"
 * becomes an ApiException. A failing flow ends with no value; the failure is logged under "hjtd"
 * as a report and shown as a toast. A connection error posts the no-network event. Each flow is
 * collected on the main dispatcher through onMain, which idles the main looper while it waits.
 */
package app.bus.viewmodel

import android.os.Looper
import app.common.lib.bus.event.EventBus
import app.waitUntil
import base.net.error.ApiException
import com.android.base.rxnet.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
class ApiRepositoryTest {
    private val repo = ApiRepository()
    private val failing: suspend () -> BaseResponse<String> = { BaseResponse(7, "busy", "") }

    @Test
    fun nonSuccessResponseBecomesApiException() {
        val e = assertThrows(ApiException::class.java) { repo.throwIfNotSuccess(BaseResponse(7, "busy", "")) }
        assertEquals(7, e.code)
        assertEquals("busy", e.message)
    }

    @Test
    fun errorHandlerRunsBeforeReportAndFlowEndsWithoutValue() {
        var seen: ApiException? = null
        // Set inside the handler: false means the report was not yet logged when the handler ran.
        var reportedFirst = true
        val values = onMain {
            repo.apiFlowWithErrorHandler({ seen = it; reportedFirst = reported() }, failing).toList()
        }
        assertEquals(emptyList<String>(), values)
        assertEquals(7, seen?.code)
        assertFalse(reportedFirst)
        assertTrue(reported())
    }

    @Test
    fun apiFlowSwallowsFailureAndReportsIt() {
        assertEquals(emptyList<String>(), onMain { repo.apiFlow(true, failing).toList() })
        // The toast goes through the main looper, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reported())
        assertEquals("busy", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCallWithoutAConnectionPostsTheNoNetworkEvent() {
        // Taken before the call so the event posted during it is caught.
        val events = EventBus.events()
        onMain { repo.apiFlow<String>(false) { throw ConnectException() }.toList() }
        assertEquals("event_http_no_net", events.tryReceive().getOrNull()?.tag())
    }

    private fun reported() = ShadowLog.getLogsForTag("hjtd").any { it.msg.startsWith("report:") }

    /** Runs [block] on the main dispatcher, idling the main looper until it ends. */
    private fun <T> onMain(block: suspend () -> T): T {
        // async on Dispatchers.Main only runs while waitUntil idles the looper; runBlocking then
        // just reads the finished result or rethrows its failure.
        val job = CoroutineScope(Dispatchers.Main).async { block() }
        waitUntil { job.isCompleted }
        return runBlocking { job.await() }
    }
}
