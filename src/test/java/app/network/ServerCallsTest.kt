/*
 * Checks UnlockModel. pushUnLock sends a drama's episodes to unlock and reports through a failure
 * callback and a success callback. Setting videoIdState makes unlockDataFlow emit that drama's
 * unlocked episodes, and isLocked answers from them.
 */
package app.network

import app.collectInto
import app.fensalio.repository.UnlockModel
import app.waitUntil
import backend.StandInServer
import com.yt.hjtd.aext.net.model.UnlockResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerCallsTest {

    @Test
    fun unlockingEpisodesSendsThemSorted() {
        StandInServer.start()
        StandInServer.reset()
        val vm = UnlockModel()
        val (job, unlocks) = collectInto(vm.unlockDataFlow)
        var result: UnlockResult? = null
        // The failure callback throws, so a refused unlock fails the test instead of leaving
        // waitUntil to wait.
        vm.pushUnLock(7001L, listOf(3, 1, 2), { throw AssertionError(it) }) { result = it }
        waitUntil { result != null }

        // The server keeps the episodes in the order they came.
        vm.videoIdState.value = 7001L
        waitUntil { unlocks.isNotEmpty() }
        // The episodes were sent as 3, 1, 2 and come back as 1, 2, 3, so they are sorted before
        // they are sent.
        assertEquals(listOf(1, 2, 3), unlocks[0].sets)
        assertFalse(vm.isLocked(2))
        // Episode 4 was never unlocked, so it is still locked.
        assertTrue(vm.isLocked(4))
        job.cancel()
    }
}
