package app.withdraw

import app.collectInto
import app.firstOf
import app.config.AppConfigHolder
import app.waitUntil
import backend.StandInServer
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WithdrawViewModelTest {

    /**
     * A var so the second half of the withdraw test can open the page again with a fresh view
     * model over the same server state.
     */
    private var vm = WithdrawViewModel()

    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
        // Starts with this flag off, so only the test that turns it on expects error code 1 from
        // option 1.
        AppConfigHolder.getInstance().account().isBindFirst = false
    }

    @Test
    fun optionsAreBuiltIntoTitledSections() {
        val rows = loadList()
        assertEquals(listOf(1, 0, 0, 0, 0, 1, 2, 2, 2, 2), rows.map { it.type })
        assertEquals(listOf("提现金额", "福利提现"), rows.filter { it.type == 1 }.map { it.title })
        assertEquals((0..9).toList(), rows.map { it.index })
        assertEquals(listOf(1L, 2L, 5L, 10L), rows.filter { it.type == 0 }.map { it.amount })
        // 5000 coins at 1000 coins a yuan
        assertEquals(500L, rows[1].availableAmount())
    }

    @Test
    fun withdrawChecksEachConditionThenAsksTheServer() {
        val (job, results) = collectInto(vm.cashResultFlow)
        val rows = loadList()
        fun option(id: Int) = rows.first { it.itemId() == id }

        AppConfigHolder.getInstance().account().isBindFirst = true
        assertEquals(1, submit(option(1)))
        AppConfigHolder.getInstance().account().isBindFirst = false
        assertEquals(listOf(5, 6, 7, 8), listOf(11, 12, 13, 14).map { submit(option(it)) })
        assertEquals(2, submit(option(4)))

        vm.withdrawState.value = option(1)
        waitUntil { results.size == 1 }
        // Option 1's amount of 1 takes the balance from the 500 the list showed down to 400.
        assertEquals(1L to 400L, results[0].run { amount to balance })

        // Stops this collector before the view model is replaced, so later results cannot arrive
        // in this list.
        job.cancel()

        // One cash withdrawal a day: the page opened again finds withdrawing limited.
        vm = WithdrawViewModel()
        collectInto(vm.cashResultFlow)
        assertEquals(3, submit(loadList().first { it.itemId() == 2 }))
    }

    /** Turns the list on and waits for it. */
    private fun loadList(): List<WeChatWithdraw> {
        vm.enabledState.value = true
        return firstOf(vm.cashListFlow)
    }

    private fun submit(item: WeChatWithdraw): Int {
        vm.withdrawState.value = item
        // Compares by identity, not equality, so the wait ends only once the view model has taken
        // up this very row; its error code is read from the row after that.
        waitUntil { vm.selectedWithdrawState.value === item }
        return item.errorCode()
    }
}
