/*
 * Runs DjMainViewModel against StandInServer. loadDrama resolves a drama id through a failure
 * callback and a success callback. requestUserReward pays the newcomer reward through its success
 * callback or reports an ApiException through its error callback. The tests wait with waitUntil on
 * the variables the callbacks set.
 */
package app.dj

import app.dj.home.data.DjMainViewModel
import app.waitUntil
import backend.StandInServer
import base.net.error.ApiException
import com.yt.hjtd.aext.net.model.UserReward
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DjMainViewModelTest {

    private val vm = DjMainViewModel()

    @Test
    fun loadDramaTakesPlainAndCsjIds() {
        assertEquals("1003", load("1003"))
        // A "csj" prefix is dropped, so "csj1005" loads drama 1005 just as "1005" would.
        assertEquals("1005", load("csj1005"))
    }

    @Test
    fun newcomerRewardIsPaidOnceThenRefusedWithTheServersMessage() {
        StandInServer.start()
        // reset gives a fresh server state, so the first request is the first claim of the reward.
        StandInServer.reset()
        var reward: UserReward? = null
        var error: ApiException? = null
        vm.requestUserReward({ error = it }) { reward = it }
        waitUntil { reward != null || error != null }
        assertNull(error)

        // The second claim must fail: the error callback gets code 3 and the server's own message.
        vm.requestUserReward({ error = it }) { reward = null }
        waitUntil { error != null }
        assertEquals(3, error?.code)
        assertEquals("新人红包已领取", error?.displayMessage)
    }

    /** The loaded drama's id, or "error". */
    private fun load(id: String): String {
        var got: String? = null
        // Any failure records "error", so a bad id ends the wait and fails the assert instead of
        // waiting on.
        vm.loadDrama(id, { got = "error" }) { drama: DPDrama -> got = drama.id.toString() }
        waitUntil { got != null }
        return got!!
    }
}
