/*
 * Checks how BaseViewModel's coroutine launchers handle a failure. launchUI maps a thrown
 * exception and posts the result to errorLiveData, while launchUIWithError hands the ApiException
 * only to its own callback. Each test idles the Robolectric main looper before asserting, so the
 * launched block and anything it posts have run.
 */
package app.bus.viewmodel

import android.os.Looper
import app.net.exception.ApiExceptionMapper
import base.net.error.ApiException
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    private val vm = BaseViewModel()

    @Test
    fun launchUiPostsMappedErrorToErrorLiveData() {
        vm.launchUI(canShowError = false) { throw IOException("offline") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ApiExceptionMapper.CODE_NETWORK, vm.errorLiveData.value?.code)
    }

    @Test
    fun launchUiWithErrorOnlyCallsItsCallback() {
        var got: ApiException? = null
        // The block throws an ApiException with code 3, which must reach the callback unchanged.
        vm.launchUIWithError({ got = it }) { throw ApiException(3, "no") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, got?.code)
        assertNull(vm.errorLiveData.value)
        // No log line under the tag "hjtd" may start with "report:", so this path sends no error
        // report.
        assertFalse(ShadowLog.getLogsForTag("hjtd").any { it.msg.startsWith("report:") })
    }
}
