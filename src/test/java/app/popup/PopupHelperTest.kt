/*
 * Drives each PopupHelper popup in an activity from PopupTestKit.host. The tests read views of the
 * latest dialog with view and press buttons with tap, which first waits out the tap throttle. Each
 * test shows a popup, checks its text, taps a button, and then checks which callback ran and
 * whether the dialog closed. The invite-code test also uses StandInServer for the code check and
 * the bind.
 */
package app.popup

import android.widget.EditText
import android.widget.TextView
import app.config.DjInfoStore
import app.main.common.user.UserManager
import app.popup.PopupTestKit.dialog
import app.popup.PopupTestKit.host
import app.popup.PopupTestKit.idle
import app.popup.PopupTestKit.tap
import app.popup.PopupTestKit.view
import app.waitUntil
import backend.StandInServer
import com.yt.hjtd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PopupHelperTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity.
     */
    private val activity = host()

    /**
     * The agreement links do nothing here; only agree and disagree are under test.
     */
    private val links = object : PopupHelper.AgreementListener {
        override fun onPrivacyPolicyClick() {}
        override fun onUserAgreementClick() {}
    }

    @Test
    fun privacyConsentAgreeAndDisagree() {
        var agreed = 0
        var declined = 0
        // The disagree callback is passed before the agree callback.
        PopupHelper.showAgreementPopup(activity, links, { declined++ }) { agreed++ }
        assertTrue(view<TextView>(R.id.tvPolicy).text.contains("《隐私政策》"))
        tap(R.id.tvAgree)
        assertEquals(1 to 0, agreed to declined)
        assertFalse(dialog().isShowing)

        // Agreeing closed the first popup, so a second one is shown for the disagree path.
        PopupHelper.showAgreementPopup(activity, links, { declined++ }) { agreed++ }
        tap(R.id.tvNoAgree)
        assertEquals(1 to 1, agreed to declined)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun logoutConfirmClearsTheStores() {
        DjInfoStore.nickname = "小剧迷"
        UserManager.refresh(7L, "token-7")
        PopupHelper.showLogoutDialog(activity)
        assertTrue(view<TextView>(R.id.tvMessage).text.startsWith("退出后需重新登录"))
        // Confirming logout empties the DjInfoStore nickname and the UserManager uid and token.
        tap(R.id.tvConfirm)
        assertFalse(dialog().isShowing)
        assertEquals("", DjInfoStore.nickname)
        assertEquals(0L, UserManager.uid())
        assertEquals("", UserManager.token())
    }

    @Test
    fun inviteCodeIsCheckedThenBindsTheInviter() {
        StandInServer.start()
        StandInServer.reset()
        var bound = 0
        PopupHelper.buildInviteCodePopup(activity) { bound++ }
        val codeDialog = dialog()

        // An empty code stops at the toast: no request, no second popup.
        tap(R.id.inviteCodeButton)
        // Idling 300 ms lets the toast be posted.
        idle(300)
        assertEquals("请输入有效的验证码~", ShadowToast.getTextOfLatestToast())
        // The same dialog is still the latest, so no second popup was opened.
        assertSame(codeDialog, dialog())

        view<EditText>(R.id.codeInput).setText("888888")
        // With a code entered, the check goes to the server and opens a second popup showing the
        // inviter's name.
        tap(R.id.inviteCodeButton)
        // The wait ends once a new dialog has become the latest.
        waitUntil { dialog() !== codeDialog }
        assertEquals("短剧达人", view<TextView>(R.id.myMasterName).text.toString())

        val bindDialog = dialog()
        // Tapping dtOne binds the inviter: the callback runs, and both the bind popup and the code
        // popup close.
        tap(R.id.dtOne)
        waitUntil { bound == 1 }
        assertFalse(bindDialog.isShowing)
        assertFalse(codeDialog.isShowing)
        // Running the queued work posts the success toast before it is read.
        idle(0)
        assertEquals("绑定邀请人成功~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun forceUpgradeOkKeepsThePopupAndExitClosesIt() {
        var ok = 0
        var exit = 0
        PopupHelper.showForceUpgradePopup(activity, { ok++ }, { exit++ })
        tap(R.id.btn)
        assertEquals(1 to 0, ok to exit)
        // The upgrade button runs its callback but leaves the popup open; only exit closes it.
        assertTrue(dialog().isShowing)
        tap(R.id.exit)
        assertEquals(1 to 1, ok to exit)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun loginExpiredClosesThenRunsItsCallback() {
        var again = 0
        PopupHelper.showLoginExpiredPopup(activity) { again++ }
        assertEquals("登录已过期，请重新登录！", view<TextView>(R.id.tvMessage).text.toString())
        tap(R.id.btn)
        // The button both runs the callback once and closes the popup.
        assertEquals(1, again)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun cancelAccountRunsItsCallbackOnlyOnConfirm() {
        var cancelled = 0
        PopupHelper.buildCancelAccountPopup(activity) { cancelled++ }
        tap(R.id.cancelButton)
        // Cancel closes the popup without the callback, so a new popup is built for the confirm
        // path.
        assertEquals(0, cancelled)
        assertFalse(dialog().isShowing)

        PopupHelper.buildCancelAccountPopup(activity) { cancelled++ }
        tap(R.id.confirmButton)
        assertEquals(1, cancelled)
        assertFalse(dialog().isShowing)
    }
}
