/*
 * Drives RewardPopup's popups through PopupTestKit: each show function takes the activity, amounts
 * and callbacks, and the test reads texts from the latest dialog and taps its buttons. Two tests
 * go further. The bonus test uses DialogManager's queue. The double-reward chain calls
 * StandInServer and uses RewardPopup.rewardTimes and remainingDoubles, which are global.
 */
package app.popup.reward

import android.widget.TextView
import app.client.main.ui.widget.dialog.DialogPopup
import app.helper.DialogManager
import app.popup.PopupTestKit.dialog
import app.popup.PopupTestKit.host
import app.popup.PopupTestKit.tap
import app.popup.PopupTestKit.view
import app.waitUntil
import backend.StandInServer
import com.yt.hjtd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardPopupTest {
    private val activity = host()

    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun treasureBoxOpenHandsThePopupToItsCaller() {
        var opened: DialogPopup? = null
        RewardPopup.showFinishPopup(activity, 30L) { opened = it }
        val box = dialog()
        assertEquals("30", text(R.id.numberText))
        tap(R.id.openLayout)
        // Tapping open leaves the box showing and hands the popup to the callback; the caller
        // closes it with DialogPopup.dismiss.
        assertTrue(box.isShowing)
        DialogPopup.dismiss(opened!!)
        assertFalse(box.isShowing)
    }

    @Test
    fun bonusPopupQueuesTheRewardPopupOnDismiss() {
        var shown = 0
        var taken = 0
        // A popup is queued with DialogManager first; closing the bonus popup brings it up as the
        // new latest dialog.
        DialogManager.enqueue("奖励弹窗", DialogPopup.create(android.R.layout.simple_list_item_1))
        RewardPopup.showBonusPopup(activity, 50L, 2, { shown++ }, { taken++ }, 3)
        val bonus = dialog()
        // 3 ends up in the title and 50 in the bonus text; shown runs when the popup appears and
        // taken runs on the OK tap.
        assertEquals("第3天签到成功", text(R.id.tvTitle))
        assertEquals("+50元", text(R.id.tvBonus))
        assertEquals(1, shown)
        tap(R.id.btnOk)
        assertEquals(1, taken)
        assertFalse(bonus.isShowing)
        assertNotSame(bonus, dialog())
        assertTrue(dialog().isShowing)
    }

    @Test
    fun withdrawWarningTextsFollowTheStatus() {
        var tapped = 0
        RewardPopup.showWarningPopup(activity, 3, "1.8") { tapped++ }
        // Status 3 picks this message and button label; the amount "1.8" is not part of either.
        assertEquals("今日提现次数已用完，明天再来吧" to "确定", text(R.id.tv1) to text(R.id.tv2))
        tap(R.id.tv2)
        assertEquals(1, tapped)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun paymentOptionChoiceReportsZeroToReceiveOrOne() {
        val chosen = mutableListOf<Int>()
        // The choice callback gets the checked option and the popup, and must dismiss the popup
        // itself.
        RewardPopup.showSelectPopup(activity) { checked, popup -> chosen += checked; DialogPopup.dismiss(popup) }
        tap(R.id.btnClose)
        RewardPopup.showSelectPopup(activity) { checked, popup -> chosen += checked; DialogPopup.dismiss(popup) }
        tap(R.id.rb2)
        tap(R.id.btnClose)
        // Closing without a change reports 0; picking rb2 first reports 1.
        assertEquals(listOf(0, 1), chosen)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun doubleRewardChainCountsDownToZeroAndCloses() {
        StandInServer.start()
        StandInServer.reset()
        // rewardTimes 2 allows two doubles, as the first popup's times text shows.
        RewardPopup.rewardTimes = 2
        var chainDone = 0
        // The video tap on the first popup closes it and runs this lambda, which opens the chain
        // popup; chainDone counts the chain's end.
        RewardPopup.showVideoPopup(activity, 100L, {
            RewardPopup.showVideoPopupFinish(activity, { chainDone++ }, {})
        }, {})
        val first = dialog()
        assertEquals("可连续翻倍2次", text(R.id.timesText))
        tap(R.id.videoLayout)
        assertFalse(first.isShowing)

        val chain = dialog()
        assertEquals("+100", text(R.id.bonusText))
        // Each watched video adds the server's bonus (an eCPM of 1200 earns 120) and counts one double down.
        tap(R.id.videoLayout)
        waitUntil { RewardPopup.remainingDoubles == 1 }
        // 220 is the first 100 plus the 120 paid for the watched video.
        assertEquals("可连续翻倍1次" to "+220", text(R.id.timesText) to text(R.id.bonusText))
        assertTrue(chain.isShowing)
        tap(R.id.videoLayout)
        // The second double brings remainingDoubles to 0, which closes the chain and runs its
        // finish callback.
        waitUntil { chainDone == 1 }
        assertEquals(0, RewardPopup.remainingDoubles)
        assertFalse(chain.isShowing)
        // The chain is still the latest dialog, so no further popup opened.
        assertSame(chain, dialog())
    }
}
