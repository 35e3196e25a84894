package app.network

import app.collectInto
import app.firstOf
import app.fensalio.repository.FensaLioModel
import app.task.fragment.TaskViewModel
import app.waitUntil
import app.withdraw.WithdrawRepository
import app.withdrawhistory.WithdrawHistoryViewModel
import backend.StandInServer
import com.yt.hjtd.aext.net.model.RewardBean
import com.yt.hjtd.aext.net.model.UnlockResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerCallsTest {

    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @Test
    fun taskListGivesTheLongestTimedTask() {
        val vm = TaskViewModel()
        val (job, lists) = collectInto(vm.taskListFlow)
        waitUntil { lists.isNotEmpty() }
        assertEquals(60, vm.maxTaskTime)
        assertEquals(listOf(60, 0, 0), lists[0].tasks.map { it.countTime })
        job.cancel()
    }

    @Test
    fun finishingADailyTaskPaysItsReward() {
        var reward: RewardBean? = null
        TaskViewModel().rewardTask(2, { throw it }) { reward = it }
        waitUntil { reward != null }
        assertEquals(2 to 100L, reward!!.run { id to value })
    }

    @Test
    fun signAwardPaysTheDayOnce() {
        val vm = TaskViewModel()
        val (job, signs) = collectInto(vm.signFlow)
        vm.signState.value = true
        waitUntil { signs.size == 1 }
        assertTrue(signs[0].isSuccess)
        assertEquals(100L, signs[0].reward.id)
        vm.signState.value = true
        waitUntil { signs.size == 2 }
        assertFalse(signs[1].isSuccess)
        job.cancel()
    }

    @Test
    fun withdrawOptionsAWithdrawAndItsHistory() {
        val repo = WithdrawRepository()
        val data = firstOf(repo.withdrawList())
        assertEquals(listOf(1L, 2L, 5L, 10L), data.cashConfig().cashItems().map { it.amount })
        assertEquals(5000L, data.cashConfig().price())
        val result = firstOf(repo.mallWithdraw(3, 0, true, "", 0L))
        assertEquals(5L to 0L, result.amount to result.balance)

        val vm = WithdrawHistoryViewModel()
        vm.refresh()
        waitUntil { vm.histories.value != null }
        assertEquals(500L, vm.refreshFlow.value)
        assertEquals(listOf("提现5元"), vm.histories.value!!.map { it.title })
    }

    @Test
    fun unlockingEpisodesSendsThemSorted() {
        val vm = FensaLioModel()
        val (job, unlocks) = collectInto(vm.unlockDataFlow)
        var result: UnlockResult? = null
        vm.pushUnLock(7001L, listOf(3, 1, 2), { throw AssertionError(it) }) { result = it }
        waitUntil { result != null }

        // The server keeps the episodes in the order they came.
        vm.countdownState.value = 7001L
        waitUntil { unlocks.isNotEmpty() }
        assertEquals(listOf(1, 2, 3), unlocks[0].sets)
        assertFalse(vm.isLocked(2))
        assertTrue(vm.isLocked(4))
        job.cancel()
    }
}
