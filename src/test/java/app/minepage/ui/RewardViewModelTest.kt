package app.minepage.ui

import app.collectInto
import app.waitUntil
import backend.StandInServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.LookVideoModel

@RunWith(RobolectricTestRunner::class)
class RewardViewModelTest {

    private lateinit var url: String

    @Before
    fun server() {
        url = StandInServer.start()
        StandInServer.reset()
    }

    @Test
    fun theBalanceIsReadAgainAfterEachReward() {
        val vm = RewardViewModel()
        val (job, balances) = collectInto(vm.rewardFlow())
        waitUntil { balances.size == 1 }
        assertEquals(5000L, balances[0])

        // a task pays 100 coins on the server; the page publishes the reward
        OkHttpClient().newCall(Request.Builder().url("${url}task/finish/daily?taskId=2").build()).execute().close()
        vm.rewardValue.value = 100
        waitUntil { balances.size == 2 }
        assertEquals(5100L, balances[1])
        // a second reward of the same size reads it again too
        OkHttpClient().newCall(Request.Builder().url("${url}task/finish/daily?taskId=3").build()).execute().close()
        vm.rewardValue.value = 100
        waitUntil { balances.size == 3 }
        assertEquals(5200L, balances[2])
        job.cancel()
    }

    @Test
    fun aRewardVideoPaysUntilTheServerRefusesIt() {
        val vm = RewardViewModel()
        val paid = mutableListOf<LookVideoModel>()
        var refused = 0
        // the server allows 20 reward videos a day
        repeat(21) {
            val before = paid.size + refused
            vm.lookVideo(1200, "videos", true, onError = { refused++ }, onSuccess = { _, model -> paid += model })
            waitUntil { paid.size + refused == before + 1 }
        }
        assertEquals(20, paid.size)
        assertEquals(120L, paid[0].info.bonus)
        assertEquals(1, refused)
    }
}
