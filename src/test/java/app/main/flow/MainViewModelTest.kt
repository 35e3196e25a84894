/*
 * Exercises MainViewModel against StandInServer, which server() starts and resets before every
 * test. Most features are flows that run when a trigger state is set: the test collects the flow
 * with collectInto, sets the trigger and waits for an emission. Others go through callbacks, the
 * history store or the dj_hit_data table. The timed circle is driven by advancing the Robolectric
 * main looper. The history and hit tests sign in a fresh user id taken from System.nanoTime, so
 * their rows start empty.
 */
package app.main.flow

import android.content.Context
import android.os.Looper
import com.yt.hjtd.App
import app.cache.local.BusLocalDataStore
import app.collectInto
import app.common.lib.bus.event.EventBus
import app.config.BusConfig
import app.config.SystemProps
import app.history.DjHisData
import app.main.common.user.UserManager
import app.settle
import app.waitUntil
import backend.StandInServer
import com.alibaba.fastjson.JSON
import com.yt.hjtd.aext.net.model.GameMessage
import com.yt.hjtd.aext.net.model.GameMessage.FirstComingShow
import com.yt.hjtd.aext.net.model.GameMessage.SexRecommend
import com.yt.hjtd.aext.room.push.DjHitDatabase
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DjData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.yt.hjtd.aext.net.model.LookVideoModel

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Before
    fun server() {
        StandInServer.start()
        StandInServer.reset()
    }

    @Test
    fun allDramasArePagedUntilAShortPageAndTheEndIsPosted() {
        val vm = MainViewModel()
        vm.pageSize = 8
        val events = EventBus.events()
        // Collection starts before refreshDramaList, so no page is emitted before pages is
        // listening.
        val (job, pages) = collectInto(vm.getAllDramaFlow())
        vm.refreshDramaList()
        var finished = false
        // Each check takes at most one event. finished latches once EVENT_LOAD_FINISH has been
        // seen, so a later event cannot turn it back to false.
        waitUntil { finished = finished || events.tryReceive().getOrNull()?.tag() == "EVENT_LOAD_FINISH"; finished }
        // 20 dramas in the catalogue: two full pages, then a short one ends the paging.
        assertEquals(listOf(8, 8, 4), pages.map { it.size })
        assertEquals(4, vm.pageNumber)
        // The JSON state is filled on its own after paging, so it is awaited separately; it holds
        // all 20 dramas as one array.
        waitUntil { vm.getJsonState().value != null }
        assertEquals(20, JSON.parseArray(vm.getJsonState().value).size)
        job.cancel()
        events.cancel()
    }

    @Test
    fun theGameMessageFillsItsStates() {
        val vm = MainViewModel()
        vm.updateCircleRatio(GameMessage.CircleRedBag.CircleDetail(duration = 0))
        val (job, messages) = collectInto(vm.getMessageFlow())
        // Setting the loading state to true sends the message request, and it reads false again
        // once the message is in.
        vm.getMessageLoadingState().value = true
        waitUntil { messages.size == 1 }
        val message = messages[0]
        // The one message fills gameMessageState, the timestamp state with its serverTime, and
        // boxDetailState.
        assertEquals(message, vm.gameMessageState.value)
        assertEquals(message.serverTime, vm.getTimestampState().value)
        assertTrue(message.serverTime > 0)
        assertEquals(5, vm.boxDetailState.value?.remainingCount)
        // a turn of 9 seconds: 36 / 9 per 100 ms tick
        assertEquals(4f, vm.circleRatio)
        assertFalse(vm.getMessageLoadingState().value)
        job.cancel()
    }

    @Test
    fun theCircleRunsWhileShownAndCountsARoundPast360() {
        val vm = MainViewModel()
        // Sets the step that each tick adds to progress: 100 here.
        vm.setVideoRatio(100f)
        // The ticks run only while spinTickFlow is collected. It is collected on Main, so
        // advancing the main looper drives it.
        val job = CoroutineScope(Dispatchers.Main).launch { vm.spinTickFlow().collect { } }
        vm.showRedBagDialog()
        // a step of 100 at once and then every 100 ms: 100, 200, 300, then 400 passes 360, so the round ends
        // and the progress starts again
        shadowOf(Looper.getMainLooper()).idle()
        // Idling gives the first step at once (100), and two ticks add two more (200, 300).
        tick(2)
        assertEquals(300f, vm.progress)
        assertEquals(300f, vm.getProgressLiveData().value)
        assertEquals(0, vm.spinCountFlow().value)
        tick(1)
        assertEquals(1, vm.spinCountFlow().value)
        // Progress reads 0, not 40: the overshoot past 360 is not carried into the next round, and
        // the next two ticks give 200.
        assertEquals(0f, vm.progress)
        tick(2)
        assertEquals(200f, vm.progress)

        vm.stopCircleFlow()
        tick(3)
        // After stopCircleFlow, three more ticks leave progress at 200.
        assertEquals(200f, vm.progress)
        vm.resetLun()
        assertEquals(0, vm.spinCountFlow().value)
        assertEquals(0f, vm.getProgressLiveData().value)
        job.cancel()
    }

    @Test
    fun aCoinReportIsSentAndTheTriggerRearmed() {
        val vm = MainViewModel()
        val (job, reports) = collectInto(vm.getCircleReportFlow())
        // Setting the claim state to 1 sends a report, and afterwards the state reads -1. Setting
        // it to 1 again sends a second report.
        vm.getCircleClaimState().value = 1
        waitUntil { reports.size == 1 }
        assertEquals(-1, vm.getCircleClaimState().value)
        vm.getCircleClaimState().value = 1
        waitUntil { reports.size == 2 }
        job.cancel()
    }

    @Test
    fun theBigRedBagIsCheckedThenClaimedOnce() {
        val vm = MainViewModel()
        val (job, bags) = collectInto(vm.redbagFlow())
        vm.getBigRedbagState().value = true
        waitUntil { bags.size == 1 }
        // Setting the state to true emits a bag that shows, with an amount of 1000.
        assertTrue(bags[0].show)
        assertEquals(1000L, bags[0].amount)

        // claimed already: the check says no, so nothing is claimed
        vm.refreshRedbag()
        waitUntil { !vm.getBigRedbagState().value }
        // settle gives a late emission time to arrive before the bags are counted, so a second
        // claim would be caught.
        settle()
        assertEquals(1, bags.size)
        job.cancel()
    }

    @Test
    fun autoCashRunsOnceTheSelectCountPassesTheLastEntry() {
        val vm = MainViewModel()
        // The game message is loaded first, so the view model holds the server's message when
        // progress is checked.
        loadMessage(vm)
        val (job, results) = collectInto(vm.cashFlow())
        setSelectCount(10)
        vm.checkEpisodeProgress()
        // A count of 10 is not past the last entry, so auto cash stays off; 11 passes it.
        assertFalse(vm.getAutoCashState().value)

        setSelectCount(11)
        vm.checkEpisodeProgress()
        waitUntil { results.size == 1 }
        // the first one-time offer: 1 yuan
        assertEquals(1L, results[0].amount)
        // 1 yuan costs 1000 of the 5000 coins; the balance is in cents
        assertEquals(400L, results[0].balance)
        // After the single payout, the auto-cash state is false again.
        assertFalse(vm.getAutoCashState().value)
        job.cancel()
    }

    @Test
    fun aWatchedVideoIsPaidAndARefusedOneTakesTheFailPath() {
        val vm = MainViewModel()
        val paid = mutableListOf<LookVideoModel>()
        var failed = 0
        // The failure callback comes before the success callback, which gets the paid
        // LookVideoModel.
        vm.lookVideoPush(300, "box", true, { failed++ }) { paid += it }
        waitUntil { paid.size == 1 }
        assertEquals(30L, paid[0].info.bonus)
        // BusConfig.leftAds is global, so the paid view also changes the shared ad count.
        assertEquals(19L, BusConfig.leftAds)

        // the box is not ready again yet: the server refuses with id -1
        vm.lookVideoPush(300, "box", true, { failed++ }) { paid += it }
        waitUntil { failed == 1 }
        assertEquals(1, paid.size)
    }

    @Test
    fun historyIsSavedAndReloadedUpToTheLimit() {
        // A fresh user id keeps this test's history apart from other tests and runs.
        val uid = System.nanoTime()
        UserManager.refresh(uid, "t")
        val vm = MainViewModel()
        // historyLimit 2 caps how many entries are read back.
        vm.gameMessageState.value = GameMessage(historyLimit = 2)
        listOf("a", "b", "c", "a").forEachIndexed { time, id ->
            vm.addHistory(DjHisData(hisId = id, djData = DjData().apply { this.id = id }, hisTime = time + 1L, userId = uid))
            // Each save is awaited until it tops the list, so the saves land in order with hisTime
            // 1 to 4.
            waitUntil { vm.getHistoryState().value?.firstOrNull()?.hisId == id }
        }
        // "a" was saved again (updated, not doubled), and only the newest two are read back
        assertEquals(listOf("a", "c"), vm.getHistoryState().value?.map { it.hisId })
        assertEquals(vm.getHistoryState().value?.get(0), vm.findHistoryItem("a"))
    }

    @Test
    fun anEpisodeIsReportedOnce() {
        val uid = System.nanoTime()
        UserManager.refresh(uid, "t")
        val vm = MainViewModel()
        // A repeat of the same episode adds no row; a new episode of the same drama adds one.
        vm.reportDrama("7001", 1, "第一集")
        waitUntil { hits(uid, "7001") == 1 }
        vm.reportDrama("7001", 1, "第一集")
        vm.reportDrama("7001", 2, "第二集")
        waitUntil { hits(uid, "7001") == 2 }
        // settle gives a late duplicate write time to land before the final count.
        settle()
        assertEquals(2, hits(uid, "7001"))
    }

    @Test
    fun theRecommendListTakesTwoTagsAChannelThenTheTypeListWithoutRepeats() {
        BusLocalDataStore.sexType = 1
        val vm = MainViewModel()
        vm.gameMessageState.value = GameMessage(
            sexRecommend = SexRecommend(
                maleList = listOf("c1", "c2", "c3"),
                recommendMap = mapOf(
                    "c1" to listOf("a", "b", "x"),
                    "c2" to listOf("b", "d", "y"),
                    "c3" to listOf("e", "f"),
                    "推荐1" to listOf("a", "g"),
                ),
            )
        )
        // The expected list reads: a and b from c1, then d from c2 (its b repeats), then g from
        // "推荐1" (its a repeats). x, y and the items of c3 do not appear.
        assertEquals(listOf("a", "b", "d", "g"), vm.buildRecommendList())
    }

    @Test
    fun theFirstShowChannelIsTheKeyWhosePrefixMatches() {
        val vm = MainViewModel()
        val open = FirstComingShow(
            isOpen = true,
            condition = FirstComingShow.Condition("2020-01-01 00:00:00", (0..9).toList()),
            channelMap = mapOf("ch1" to listOf("xyz"), "ch2" to listOf(SystemProps.ChannelHelper.channel.take(2))),
        )
        vm.gameMessageState.value = GameMessage(firstComingShow = open, installTime = System.currentTimeMillis())
        assertEquals("ch2", vm.getFirstShowChannel())

        vm.gameMessageState.value = GameMessage(firstComingShow = open.copy(isOpen = false), installTime = System.currentTimeMillis())
        // With isOpen false, no channel is chosen.
        assertEquals("", vm.getFirstShowChannel())
    }

    private fun loadMessage(vm: MainViewModel) {
        val (job, messages) = collectInto(vm.getMessageFlow())
        vm.getMessageLoadingState().value = true
        waitUntil { messages.isNotEmpty() }
        // Only the first message is needed, so its collector is cancelled once it has arrived.
        job.cancel()
    }

    /** The store has no writer for the count (the player counts the selections): write its preference. */
    private fun setSelectCount(count: Int) {
        // The file and key must be the ones BusLocalDataStore reads. commit writes at once, so the
        // count is in place before checkEpisodeProgress runs.
        App.getContext().getSharedPreferences("BusLocalData", Context.MODE_PRIVATE).edit().putInt("selectCount", count).commit()
    }

    /**
     * Counts the rows for this user and drama straight from the Room database's helper, on
     * Dispatchers.IO rather than the test thread.
     */
    private fun hits(uid: Long, djId: String): Int = runBlocking(Dispatchers.IO) {
        DjHitDatabase.instance.openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM dj_hit_data WHERE userId = ? AND djId = ?", arrayOf<Any>(uid, djId))
            .use { it.moveToFirst(); it.getInt(0) }
    }

    /** Lets [n] ticks of 100 ms pass on the main looper. */
    private fun tick(n: Int) = repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
}
