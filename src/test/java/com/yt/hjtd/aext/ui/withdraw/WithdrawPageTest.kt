package com.yt.hjtd.aext.ui.withdraw

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.click.ClickHelper.click
import app.config.AppConfigHolder
import app.config.BusConfig
import app.config.LocalSpConfig
import app.main.flow.MainViewModel
import app.waitUntil
import app.withdraw.adapter.WithdrawItemViewHolder
import app.withdrawhistory.WithdrawHistoryFragment
import backend.StandInServer
import com.yt.hjtd.R
import com.yt.hjtd.aext.net.model.GameMessage
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw
import com.yt.hjtd.aext.ui.coin.CoinFragment
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/**
 * The withdraw page and its history against the stand-in server (5000 coins at 1000 a yuan: a 5 yuan balance; cash
 * options 1, 2, 5 and 10 yuan; welfare options asking 3 signed days, 10 ads, 3 activity points, and one used up).
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawPageTest {

    private lateinit var host: PageHost
    private lateinit var serverUrl: String

    @Before
    fun setUp() {
        serverUrl = StandInServer.start()
        StandInServer.reset()
        AppConfigHolder.getInstance().account().isBindFirst = false
        BusConfig.kfUrl = ""
        // The one-time tip is shown once per install; most tests start past it.
        LocalSpConfig.cashHintState = true
        host = Robolectric.buildActivity(PageHost::class.java).setup().get()
        // Taps are throttled app-wide, across tests too: a first tap here (taken or dropped) makes every tap of this
        // test, a second apart, pass.
        View(host).apply { click { } }.performClick()
    }

    @Test
    fun listsCashAndWelfareOptionsInSections() {
        val page = openWithdraw()
        val list = page.binding.recyclerView
        assertEquals("提现金额", text(row(list, 0), R.id.tvTitle))
        assertEquals(listOf("1元", "2元", "5元", "10元"), (1..4).map { text(row(list, it), R.id.tvAmount) })
        assertEquals("福利提现（不消耗金币）", text(row(list, 5), R.id.tvTitle))
        assertEquals(listOf("1元", "2元", "3元", "1元"), (6..9).map { text(row(list, it), R.id.tvAmount) })
        // Welfare options (type 2) three to a row, titles and cash options the whole row.
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(3, 3, 3, 3, 3, 3, 1, 1, 1, 1), (0..9).map { spans.getSpanSize(it) })
        assertEquals(setOf(row(list, 6).top), (6..8).map { row(list, it).top }.toSet())
        assertTrue(row(list, 9).top > row(list, 6).top)
        assertEquals("新人专享", text(row(list, 1), R.id.tvTag))
        // 5000 coins are worth 5 yuan.
        assertEquals("5元", page.binding.tvBalance.text.toString())
    }

    @Test
    fun selectingAnOptionShowsItsUnmetConditionAndProgress() {
        // one task done, no ads watched
        URL(serverUrl + "task/finish/daily?taskId=2").readText()
        val page = openWithdraw()
        val detail = page.binding.detailLayout
        // The first cash option is selected at once; cash options have no conditions.
        assertTrue(row(page.binding.recyclerView, 1).findViewById<View>(R.id.tvAmount).isSelected)
        assertEquals(View.GONE, detail.conditionLayout.visibility)

        tap(amountOf(page, 6))
        assertEquals(View.VISIBLE, detail.conditionLayout.visibility)
        assertEquals("连续登录3天即可领取，还差3天", detail.tvCondition.text.toString())
        assertEquals("0/3", detail.tvProgress.text.toString())
        assertEquals(3, detail.progressBar.max)
        assertTrue(amountOf(page, 6).isSelected)
        assertFalse(amountOf(page, 1).isSelected)

        tap(amountOf(page, 7))
        assertEquals("累计观看10个广告即可领取，还差10个", detail.tvCondition.text.toString())
        assertEquals("0/10", detail.tvProgress.text.toString())

        tap(amountOf(page, 8))
        assertEquals("活跃度达到3点即可领取，还差2点", detail.tvCondition.text.toString())
        assertEquals(View.VISIBLE, detail.tvActivityProgress.visibility)
        assertEquals("【获得2点进度】：33.33%", detail.tvActivityProgress.text.toString())

        tap(amountOf(page, 9))
        assertEquals("今日50个名额已经用完，明天早点来哦～", detail.tvCondition.text.toString())
        assertEquals("50/50", detail.tvProgress.text.toString())

        // Withdrawing an option whose condition is unmet says what is missing and asks nothing of the server.
        tap(amountOf(page, 6))
        tap(page.binding.tvWithdraw)
        waitUntil { ShadowToast.getTextOfLatestToast() == "连续登录3天即可领取，还差3天哦～" }
        tap(amountOf(page, 7))
        tap(page.binding.tvWithdraw)
        waitUntil { ShadowToast.getTextOfLatestToast() == "累计观看10个广告即可领取，还差10个" }
        assertEquals(0, historyCount())
    }

    @Test
    fun withdrawingWithEnoughBalanceShowsSuccessAndLowersTheBalance() {
        val page = openWithdraw()
        tap(page.binding.tvWithdraw)
        val popup = waitForDialog { it.findViewById<View>(R.id.btn1) != null }
        assertEquals("1元", text(popup.window!!.decorView, R.id.pop3))
        tap(popup.findViewById(R.id.btn1))
        waitUntil { page.binding.tvBalance.text.toString() == "4元" }
        assertFalse(popup.isShowing)
        assertEquals(1, historyCount())
        // The page reloads its options: the one-time option is now taken.
        waitUntil { text(row(page.binding.recyclerView, 1), R.id.tvTag) == "已领取" }
        // a row that hid its tag (2元 has no label) shows it when it is bound to a taken option
        val recycled = page.binding.recyclerView.findViewHolderForAdapterPosition(2) as WithdrawItemViewHolder
        recycled.bind(WeChatWithdraw(amount = 1, receiveStatus = 1))
        assertEquals(View.VISIBLE, recycled.itemView.findViewById<View>(R.id.tvTag).visibility)
    }

    @Test
    fun theFirstWithdrawShowsItsTipOnceAndGoesOnFromIt() {
        LocalSpConfig.cashHintState = false
        // a release build (the tip is skipped in debug builds)
        LocalSpConfig.checkState = false
        val page = openWithdraw()
        tap(page.binding.tvWithdraw)
        val tip = waitForDialog { it.findViewById<View>(R.id.closeText) != null }
        assertEquals(0, historyCount())
        tap(tip.findViewById(R.id.closeText))
        waitForDialog { it.findViewById<View>(R.id.btn1) != null }
        assertEquals(1, historyCount())
        assertTrue(LocalSpConfig.cashHintState)
    }

    @Test
    fun withdrawingPastTheBalanceGivesTheHintAndNoRequest() {
        val page = openWithdraw()
        tap(amountOf(page, 4))
        tap(page.binding.tvWithdraw)
        val popup = waitForDialog { it.findViewById<View>(R.id.tv1) != null }
        // 10 yuan asked, 5 yuan held
        assertEquals("余额不足，还差5元才能提现，多看几集短剧赚金币吧", text(popup.window!!.decorView, R.id.tv1))
        assertEquals(0, historyCount())
        assertEquals("5元", page.binding.tvBalance.text.toString())
    }

    @Test
    fun aBlockedAccountGetsTheWarningAndLeavesThePage() {
        AppConfigHolder.getInstance().account().isBindFirst = true
        val page = openWithdraw()
        tap(page.binding.tvWithdraw)
        val popup = waitForDialog { it.findViewById<View>(R.id.tv1) != null }
        assertEquals(host.getString(R.string.str_error_1), text(popup.window!!.decorView, R.id.tv1))
        tap(popup.findViewById(R.id.tv2))
        assertEquals(R.id.mainFragment, host.navController.currentDestination?.id)
        assertEquals(0, historyCount())
    }

    @Test
    fun theReceiveSwitchSendsItsChoice() {
        mainViewModel().gameMessageState.value = GameMessage(status = 1, checkState = 1)
        val page = openWithdraw()
        val switch = page.binding.switchReceive
        assertEquals(View.VISIBLE, page.binding.switchLayout.visibility)
        assertFalse(switch.isChecked)

        tap(switch)
        waitUntil { ShadowToast.getTextOfLatestToast() == "收款状态创建成功" }
        assertTrue(serverMessage().contains("\"checkState\":0"))
        assertEquals(0, mainViewModel().gameMessageState.value?.checkState)

        tap(switch)
        waitUntil { ShadowToast.getTextOfLatestToast() == "收款状态关闭成功" }
        assertTrue(serverMessage().contains("\"checkState\":1"))
    }

    @Test
    fun theFirstVisitAsksWhetherToReceiveAndTheOfferedChoiceTurnsItOn() {
        mainViewModel().gameMessageState.value = GameMessage(status = 1)
        openWithdraw()
        val popup = waitForDialog { it.findViewById<View>(R.id.rb1) != null }
        tap(popup.findViewById(R.id.btnClose))
        waitUntil { ShadowToast.getTextOfLatestToast() == "收款状态创建成功" }
        assertTrue(serverMessage().contains("\"checkState\":0"))
    }

    @Test
    fun withdrawHistoryListsTheServersRecordsWithTheirStatusTexts() {
        val page = openWithdraw()
        tap(page.binding.tvWithdraw)
        tap(waitForDialog { it.findViewById<View>(R.id.btn1) != null }.findViewById(R.id.btn1))
        tap(page.binding.tvHistory)
        assertEquals(R.id.withdrawHistoryFragment, host.navController.currentDestination?.id)
        val history = currentPage() as WithdrawHistoryFragment
        val list = history.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { idle(); list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        val record = row(list, 0)
        assertEquals("提现1元", text(record, R.id.titleText))
        assertEquals("1000", text(record, R.id.amountText))
        assertEquals("1元", text(record, R.id.moneyText))
        assertEquals("审核中", text(record, R.id.statusText))
        assertEquals("累计提现：1元", text(history.view!!, R.id.tvTotal))
    }

    @Test
    fun anEmptyHistorySaysSo() {
        val page = openWithdraw()
        tap(page.binding.tvHistory)
        val history = currentPage() as WithdrawHistoryFragment
        waitUntil { history.view!!.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals("累计提现：0元", text(history.view!!, R.id.tvTotal))
    }

    @Test
    fun theServiceButtonOpensTheServicePage() {
        BusConfig.kfUrl = "https://kf.example.com/withdraw"
        val page = openWithdraw()
        assertEquals(View.VISIBLE, page.binding.ivService.visibility)
        tap(page.binding.ivService)
        assertEquals(R.id.withdrawKfFragment, host.navController.currentDestination?.id)
        val web = currentPage().view!!.findViewById<WebView>(R.id.webView)
        assertEquals("https://kf.example.com/withdraw", shadowOf(web).lastLoadedUrl)
        tap(currentPage().view!!.findViewById(R.id.ivBack))
        assertEquals(R.id.withdrawFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun theCoinPageShowsTheCoinBalance() {
        host.navController.navigate(R.id.action_mainFragment_to_coinFragment)
        val coin = currentPage() as CoinFragment
        waitUntil { idle(); coin.binding.tvCoin.text.toString() == "5000" }
        tap(coin.binding.ivBack)
        assertEquals(R.id.mainFragment, host.navController.currentDestination?.id)
    }

    // ---- helpers

    private fun mainViewModel() = ViewModelProvider(host).get(MainViewModel::class.java)

    private fun currentPage(): Fragment {
        idle()
        return host.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
    }

    /** Opens the withdraw page from the start page and waits for its options. */
    private fun openWithdraw(): WithdrawFragment {
        host.navController.navigate(R.id.action_mainFragment_to_withdrawFragment)
        val page = currentPage() as WithdrawFragment
        waitUntil {
            idle()
            page.binding.recyclerView.adapter!!.itemCount == 10 &&
                page.binding.recyclerView.findViewHolderForAdapterPosition(9) != null
        }
        return page
    }

    private fun row(list: RecyclerView, position: Int): View {
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun amountOf(page: WithdrawFragment, position: Int): TextView =
        row(page.binding.recyclerView, position).findViewById(R.id.tvAmount)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** A tap, past the click throttle's window since the last one. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        idle()
    }

    /** Runs what is due on the main thread, with the next frames (layout passes) too. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun waitForDialog(match: (Dialog) -> Boolean): Dialog {
        var found: Dialog? = null
        waitUntil {
            found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }
            found != null
        }
        return found!!
    }

    private fun historyCount(): Int {
        idle()
        return Regex("\"id\":").findAll(URL(serverUrl + "mall/game/new/history").readText()).count()
    }

    private fun serverMessage() = URL(serverUrl + "game/message").readText()
}
