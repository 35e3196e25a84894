/*
 * Runs the whole app under Robolectric against the local server and checks the withdraw page, its
 * history, the service page and the coin page. Each test first claims the newcomer red envelope,
 * then opens the page from the mine tab, which gives a balance of 6000 coins, shown as 6 yuan. The
 * tests click through the real views and wait on toasts and dialogs. They check the server side by
 * reading its withdraw history over HTTP.
 */
package com.yt.hjtd.aext.ui.withdraw

import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.cache.local.BusLocalDataStore
import app.config.AppConfigHolder
import app.config.LocalSpConfig
import app.minepage.ui.MinePageFragment
import app.tabs.click
import app.tabs.launch
import app.tabs.navHost
import app.tabs.page
import app.tabs.row
import app.tabs.rows
import app.tabs.signIn
import app.tabs.tab
import app.tabs.text
import app.waitUntil
import app.withdraw.adapter.WithdrawItemViewHolder
import app.withdrawhistory.WithdrawHistoryFragment
import com.yt.hjtd.MainActivity
import com.yt.hjtd.R
import com.yt.hjtd.aext.ui.coin.CoinFragment
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * The withdraw page and its history in the running app (mine tab → 去提现), against the stand-in server: 6000 coins
 * (5000 and the newcomer red envelope) at 1000 a yuan, a 6 yuan balance; cash options 1, 2, 5 and 10 yuan; welfare
 * options asking 3 signed days, 10 ads, 3 activity points, and one used up.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawPageTest {

    private lateinit var serverUrl: String
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        serverUrl = signIn()
        // Adds 1000 coins to the new user's 5000, so 6000 coins at 1000 a yuan gives the 6 yuan
        // balance every test expects. The server refuses a second claim, so each test relies on
        // starting from fresh server state.
        URL(serverUrl + "game/newcomerRedEnvelope").readText()
        // The one-time tip and the first visit's receive question are shown once per install; most tests start past them.
        LocalSpConfig.cashHintState = true
        BusLocalDataStore.firstCashSelect = false
        // Launched only after the preferences above are set, so the app reads them on its first
        // start.
        activity = launch()
    }

    @Test
    fun selectingAnOptionShowsItsUnmetConditionAndProgress() {
        // one task done, no ads watched
        URL(serverUrl + "task/finish/daily?taskId=2").readText()
        val page = openWithdraw()
        val detail = page.binding.detailLayout
        // Welfare options (type 2) three to a row, titles and cash options the whole row.
        val spans = (page.binding.recyclerView.layoutManager as GridLayoutManager).spanSizeLookup
        // Position 0 and position 5 are the titles, 1 to 4 are the 1, 2, 5 and 10 yuan cash
        // options, and 6 to 9 are the welfare options in server order.
        assertEquals(listOf(3, 3, 3, 3, 3, 3, 1, 1, 1, 1), (0..9).map { spans.getSpanSize(it) })
        // The first cash option is selected at once; cash options have no conditions.
        assertTrue(amountOf(page, 1).isSelected)
        assertEquals(View.GONE, detail.conditionLayout.visibility)

        click(amountOf(page, 6))
        assertEquals(View.VISIBLE, detail.conditionLayout.visibility)
        assertEquals("连续登录3天即可领取，还差3天", detail.tvCondition.text.toString())
        assertEquals("0/3", detail.tvProgress.text.toString())
        assertEquals(3, detail.progressBar.max)
        assertTrue(amountOf(page, 6).isSelected)
        assertFalse(amountOf(page, 1).isSelected)

        click(amountOf(page, 7))
        assertEquals("累计观看10个广告即可领取，还差10个", detail.tvCondition.text.toString())
        assertEquals("0/10", detail.tvProgress.text.toString())

        click(amountOf(page, 8))
        assertEquals("活跃度达到3点即可领取，还差2点", detail.tvCondition.text.toString())
        assertEquals(View.VISIBLE, detail.tvActivityProgress.visibility)
        assertEquals("【获得2点进度】：33.33%", detail.tvActivityProgress.text.toString())

        click(amountOf(page, 9))
        // Option 9 carries a non-empty note, which the server always treats as unmet, and it shows
        // as a full quota of 50/50.
        assertEquals("今日50个名额已经用完，明天早点来哦～", detail.tvCondition.text.toString())
        assertEquals("50/50", detail.tvProgress.text.toString())

        // Withdrawing an option whose condition is unmet says what is missing and asks nothing of the server.
        click(amountOf(page, 6))
        click(page.binding.tvWithdraw)
        waitUntil { ShadowToast.getTextOfLatestToast() == "连续登录3天即可领取，还差3天哦～" }
        click(amountOf(page, 7))
        click(page.binding.tvWithdraw)
        waitUntil { ShadowToast.getTextOfLatestToast() == "累计观看10个广告即可领取，还差10个" }
        // The unmet welfare conditions were caught in the app, so no withdrawal reached the
        // server.
        assertEquals(0, historyCount())
    }

    @Test
    fun withdrawingWithEnoughBalanceShowsSuccessAndLowersTheBalance() {
        val page = openWithdraw()
        assertEquals("6元", page.binding.tvBalance.text.toString())
        // The preselected first cash option costs 100 cents × 1000 / 100 = 1000 coins, so 6000
        // drops to 5000, which shows as 5元.
        click(page.binding.tvWithdraw)
        val popup = waitForDialog { it.findViewById<View>(R.id.btn1) != null }
        assertEquals("1元", text(popup.window!!.decorView, R.id.pop3))
        click(popup.findViewById(R.id.btn1))
        waitUntil { page.binding.tvBalance.text.toString() == "5元" }
        assertFalse(popup.isShowing)
        // That withdrawal also uses the one cash withdrawal allowed per day.
        assertEquals(1, historyCount())
        // The page reloads its options: the one-time option is now taken.
        waitUntil { text(row(page, 1), R.id.tvTag) == "已领取" }
        // a row that hid its tag (2元 has no label) shows it when it is bound to a taken option
        val recycled = rows(page).findViewHolderForAdapterPosition(2) as WithdrawItemViewHolder
        // An amount of 1 with receiveStatus 1 matches what the server sends for a taken one-time
        // option.
        recycled.bind(WeChatWithdraw(amount = 1, receiveStatus = 1))
        assertEquals(View.VISIBLE, recycled.itemView.findViewById<View>(R.id.tvTag).visibility)
    }

    @Test
    fun theFirstWithdrawShowsItsTipOnceAndGoesOnFromIt() {
        LocalSpConfig.cashHintState = false
        // a release build (the tip is skipped in debug builds)
        LocalSpConfig.checkState = false
        val page = openWithdraw()
        click(page.binding.tvWithdraw)
        val tip = waitForDialog { it.findViewById<View>(R.id.closeText) != null }
        // While the tip is open the withdrawal has not been sent yet. Closing it sends the
        // withdrawal and sets cashHintState, as the next asserts show.
        assertEquals(0, historyCount())
        click(tip.findViewById(R.id.closeText))
        waitForDialog { it.findViewById<View>(R.id.btn1) != null }
        assertEquals(1, historyCount())
        assertTrue(LocalSpConfig.cashHintState)
    }

    @Test
    fun withdrawingPastTheBalanceGivesTheHintAndNoRequest() {
        val page = openWithdraw()
        // Position 4 is the 10 yuan option, which costs 10000 coins against 6000 held, so the gap
        // is 10 - 6 = 4 yuan.
        click(amountOf(page, 4))
        click(page.binding.tvWithdraw)
        val popup = waitForDialog { it.findViewById<View>(R.id.tv1) != null }
        // 10 yuan asked, 6 yuan held
        assertEquals("余额不足，还差4元才能提现，多看几集短剧赚金币吧", text(popup.window!!.decorView, R.id.tv1))
        assertEquals(0, historyCount())
        assertEquals("6元", page.binding.tvBalance.text.toString())
    }

    @Test
    fun anAccountBlockedMeanwhileGetsTheWarningAndLeavesThePage() {
        val page = openWithdraw()
        // The flag is set after the page is open, so the block is only found when the withdraw
        // button is pressed.
        AppConfigHolder.getInstance().account().isBindFirst = true
        click(page.binding.tvWithdraw)
        val popup = waitForDialog { it.findViewById<View>(R.id.tv1) != null }
        assertEquals(activity.getString(R.string.str_error_1), text(popup.window!!.decorView, R.id.tv1))
        click(popup.findViewById(R.id.tv2))
        assertEquals(R.id.mainFragment, navHost(activity).navController.currentDestination?.id)
        assertEquals(0, historyCount())
    }

    @Test
    fun theFirstVisitAsksWhetherToReceiveAndTheOfferedChoiceTurnsItOn() {
        BusLocalDataStore.firstCashSelect = true
        openWithdraw()
        val popup = waitForDialog { it.findViewById<View>(R.id.rb1) != null }
        click(popup.findViewById(R.id.btnClose))
        waitUntil { ShadowToast.getTextOfLatestToast() == "收款状态创建成功" }
        // The game message carries checkState 0 only after game/option/type stored the type 0 sent
        // by the offered choice.
        assertTrue(URL(serverUrl + "game/message").readText().contains("\"checkState\":0"))
    }

    @Test
    fun withdrawHistoryListsTheServersRecordsWithTheirStatusTexts() {
        val page = openWithdraw()
        click(page.binding.tvWithdraw)
        click(waitForDialog { it.findViewById<View>(R.id.btn1) != null }.findViewById(R.id.btn1))
        click(page.binding.tvHistory)
        val history = page<WithdrawHistoryFragment>(activity)
        waitUntil { rows(history).adapter!!.itemCount == 1 }
        val record = row(history, 0)
        assertEquals("提现1元", text(record, R.id.titleText))
        // The amount text is the record's count, which is the coins spent (1000). The money text
        // is the amount, 1.0 yuan.
        assertEquals("1000", text(record, R.id.amountText))
        assertEquals("1元", text(record, R.id.moneyText))
        // Every server record has status 1 and isReviewing set to true, which the page shows as
        // reviewing.
        assertEquals("审核中", text(record, R.id.statusText))
        // The server sums the records in cents: one record of 1.0 yuan gives 100 cents, shown as
        // 1元.
        assertEquals("累计提现：1元", text(history.requireView(), R.id.tvTotal))
    }

    @Test
    fun anEmptyHistorySaysSo() {
        click(openWithdraw().binding.tvHistory)
        val history = page<WithdrawHistoryFragment>(activity)
        waitUntil { history.requireView().findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        // No withdrawals give a total of 0 cents and an empty list, so the empty view shows.
        assertEquals("累计提现：0元", text(history.requireView(), R.id.tvTotal))
    }

    @Test
    fun theServiceButtonOpensTheServersServicePage() {
        val page = openWithdraw()
        assertEquals(View.VISIBLE, page.binding.ivService.visibility)
        click(page.binding.ivService)
        val service = page<WithdrawKfFragment>(activity)
        // This is the kfUrl the server's app/config answer carries.
        assertEquals("https://kf.example.com/", shadowOf(service.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        click(service.requireView().findViewById(R.id.ivBack))
        assertEquals(R.id.withdrawFragment, navHost(activity).navController.currentDestination?.id)
    }

    @Test
    fun theCoinPageShowsTheCoinBalance() {
        click(tab<MinePageFragment>(activity, 4).requireView().findViewById(R.id.groupCoin))
        val coin = page<CoinFragment>(activity)
        // 5000 starting coins plus the 1000 from the red envelope gives 6000.
        waitUntil { coin.binding.tvCoin.text.toString() == "6000" }
        click(coin.binding.ivBack)
        assertEquals(R.id.mainFragment, navHost(activity).navController.currentDestination?.id)
    }

    // ---- helpers

    /** Opens the withdraw page from the mine tab and waits for its options. */
    private fun openWithdraw(): WithdrawFragment {
        click(tab<MinePageFragment>(activity, 4).requireView().findViewById(R.id.groupAmount))
        val page = page<WithdrawFragment>(activity)
        // The adapter count alone is not enough. Position 9 must also have a bound holder, so that
        // every option row, welfare ones included, can be clicked.
        waitUntil { rows(page).adapter!!.itemCount == 10 && rows(page).findViewHolderForAdapterPosition(9) != null }
        return page
    }

    private fun amountOf(page: WithdrawFragment, position: Int): TextView = row(page, position).findViewById(R.id.tvAmount)

    private fun waitForDialog(match: (Dialog) -> Boolean): Dialog {
        var found: Dialog? = null
        waitUntil {
            // Picks the most recently shown dialog that is still showing and passes the test. Each
            // caller finds its dialog by a view id in its layout.
            found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }
            found != null
        }
        // waitUntil only returns once found is non-null, so the assertion holds.
        return found!!
    }

    /**
     * Each history record has exactly one "id" key, and the total and the list wrapper have none,
     * so the count equals the number of withdrawals the server holds.
     */
    private fun historyCount(): Int = Regex("\"id\":").findAll(URL(serverUrl + "mall/game/new/history").readText()).count()
}
