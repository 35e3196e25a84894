package app.tabs

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.bus.core.feature.page.history.HistoryFragment
import app.bus.core.feature.page.home.DjHomeFragment
import app.bus.core.feature.page.recommend.RecommendFragment
import app.config.LocalSpConfig
import app.history.DjHisData
import app.main.common.user.UserManager
import app.minepage.ui.MinePageFragment
import app.minepage.ui.RewardViewModel
import app.settle
import app.task.fragment.TaskFragment
import app.waitUntil
import backend.StandInServer
import com.yt.hjtd.AppStart.Companion.find
import com.yt.hjtd.R
import com.yt.hjtd.aext.ui.withdraw.WithdrawFragment
import com.yt.hjtd.aext.room.his.DjHisDatabase
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DjData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The five tabs in the running app (MainActivity, its main page and tabs) against the stand-in server and the drama
 * SDK stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TabsTest {

    private lateinit var serverUrl: String

    @Before
    fun setUp() {
        serverUrl = signIn()
    }

    @Test
    fun homeListsTheDramasAndShowsTheNewcomerReward() {
        val activity = launch()
        val home = tab<DjHomeFragment>(activity, 0)
        // the whole catalogue of 20, newest first
        waitUntil { rows(home).adapter!!.itemCount == 20 }
        assertEquals("海岛来信", texts(row(home, 0)).first())
        val popup = texts(dialog()!!.window!!.decorView)
        assertTrue(popup.contains("恭喜获得红包奖励"))
        assertTrue(popup.any { it.startsWith("+1000") })
    }

    @Test
    fun recommendShowsTheFeedAndLoadsTheNextPageAtTheEnd() {
        val activity = launch()
        val recommend = tab<RecommendFragment>(activity, 1)
        // "今日推荐" and the first page of 18
        waitUntil { rows(recommend).adapter!!.itemCount == 19 }
        assertEquals(listOf("今日推荐"), texts(row(recommend, 0)))
        // the feed in the SDK's recommend order
        assertEquals("药铺少东家", texts(row(recommend, 1)).first())
        rows(recommend).scrollToPosition(18)
        waitUntil { rows(recommend).adapter!!.itemCount == 21 }
        // the second page is short: the last one
        waitUntil { text(recommend.requireView(), R.id.tvState) == "没有更多了" }
    }

    @Test
    fun historyListsSavedRowsNewestFirstAndPages() {
        val uid = UserManager.uid()
        runBlocking(Dispatchers.IO) {
            (1..25).forEach { n ->
                DjHisDatabase.instance.getDao().insert(
                    DjHisData(hisId = "h$n", djData = DjData().apply { id = "$n"; name = "剧$n"; current = n; total = 80 },
                        hisTime = n.toLong(), userId = uid)
                )
            }
        }
        val activity = launch()
        val history = tab<HistoryFragment>(activity, 2)
        waitUntil { rows(history).adapter!!.itemCount == 20 }
        val first = texts(row(history, 0))
        assertEquals(listOf("剧25", "观看到第25集", "80集全"), first)
        rows(history).scrollToPosition(19)
        waitUntil { rows(history).adapter!!.itemCount == 25 }
    }

    @Test
    fun signingGivesTheBonusPopupAndAdvancesTheSignedDays() {
        val activity = launch()
        val task = tab<TaskFragment>(activity, 3)
        val view = task.requireView()
        waitUntil { text(view, R.id.tvSignTitle) == "已连续签到0天" && rows(task).adapter!!.itemCount == 3 }
        click(view.findViewById(R.id.tvDay1))
        assertEquals("签到第1天即可领取", ShadowToast.getTextOfLatestToast())

        click(view.findViewById(R.id.tvSign))
        waitUntil { dialog()?.let { texts(it.window!!.decorView).contains("第1天签到成功") } == true }
        waitUntil { text(view, R.id.tvSignTitle) == "已连续签到1天" }
        click(view.findViewById(R.id.tvDay1))
        assertEquals("已经签到过啦", ShadowToast.getTextOfLatestToast())
        click(view.findViewById(R.id.tvDay2))
        assertEquals("签到第2天即可领取", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun claimingAFinishedTaskAddsItsRewardAndAClaimErrorToastsTheServersMessage() {
        val activity = launch()
        val task = tab<TaskFragment>(activity, 3)
        val view = task.requireView()
        // 5000 to start with, and the newcomer red envelope the home tab claimed
        waitUntil { text(view, R.id.tvCoin) == "我的金币：6000" && rows(task).adapter!!.itemCount == 3 }
        // "开启消息通知" (100 coins) has no countdown: it can be claimed at once
        click(row(task, 1).findViewById(R.id.tvAction))
        waitUntil { text(view, R.id.tvCoin) == "我的金币：6100" }
        waitUntil { text(row(task, 1), R.id.tvAction) == "已完成" }

        // the third task was finished elsewhere: the server refuses it
        OkHttpClient().newCall(Request.Builder().url("${serverUrl}task/finish/daily?taskId=3").build()).execute().close()
        click(row(task, 2).findViewById(R.id.tvAction))
        waitUntil { ShadowToast.getTextOfLatestToast() == "任务已完成" }
    }

    @Test
    fun eachRewardVideoPaysItsBonusIntoTheBalance() {
        val activity = launch()
        val view = tab<TaskFragment>(activity, 3).requireView()
        waitUntil { text(view, R.id.tvCoin) == "我的金币：6000" }
        // the stand-in's video completes at once at an eCPM of 1200, which pays 120 coins
        click(view.findViewById(R.id.tvDouble))
        waitUntil { dialog()?.let { texts(it.window!!.decorView).contains("恭喜获得奖励") } == true }
        waitUntil { text(view, R.id.tvCoin) == "我的金币：6120" }
        // a second reward of the same size reads the balance again too
        click(view.findViewById(R.id.tvDouble))
        waitUntil { text(view, R.id.tvCoin) == "我的金币：6240" }
    }

    @Test
    fun mineClearsTheCacheAndChecksForUpdates() {
        val activity = launch()
        val mine = tab<MinePageFragment>(activity, 4)
        val view = mine.requireView()
        // back on the tab, the balance has one collector
        settle()
        tab<TaskFragment>(activity, 3)
        waitUntil { !mine.isResumed }
        tab<MinePageFragment>(activity, 4)
        waitUntil { mine.isResumed }
        settle()
        assertEquals(1, ViewModelProvider(mine)[RewardViewModel::class.java].rewardValue.rewards.subscriptionCount.value)
        // the help row with the QQ group from the server's settings
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.groupHelp).visibility)
        assertEquals("官方QQ群:865201473", text(view, R.id.tvQq))
        click(view.findViewById(R.id.groupClear))
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        // the session and the consent stay
        assertTrue(UserManager.token().isNotEmpty() && !LocalSpConfig.isFirstOpen)

        // the server's newest version (1.0.2) is this one
        click(view.findViewById(R.id.groupUpdate))
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前已是最新版本~" }

        StandInServer.setLatestVersion("99.0.0")
        click(view.findViewById(R.id.groupUpdate))
        waitUntil { dialog()?.let { texts(it.window!!.decorView).contains("发现新版本 99.0.0") } == true }
    }

    @Test
    fun mineLeftForTheWithdrawPageBeforeItsBalanceArrivesThrowsNothing() {
        val activity = launch()
        val mine = tab<MinePageFragment>(activity, 4)
        waitUntil { mine.isResumed }
        mine.requireView().findViewById<View>(R.id.groupAmount).performClick()
        // the withdraw page's balance comes after the mine tab's, which finds the tab's view gone
        val withdraw = page<WithdrawFragment>(activity)
        waitUntil { withdraw.binding.tvBalance.text.isNotEmpty() }
        activity.onBackPressed()
        waitUntil { mine.view != null }
        settle()
    }

    @Test
    fun mineAsksBeforeLoggingOut() {
        val activity = launch()
        val view = tab<MinePageFragment>(activity, 4).requireView()
        assertEquals("退出登录", text(view, R.id.tvExit))
        click(view.findViewById(R.id.groupExit))
        waitUntil { dialog()?.let { texts(it.window!!.decorView).contains("确定退出") } == true }
        click(find(dialog()!!.window!!.decorView, "取消")!!)
        assertEquals(null, dialog())
        assertTrue(UserManager.token().isNotEmpty())
    }
}
