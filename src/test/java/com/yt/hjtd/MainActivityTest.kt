package com.yt.hjtd

import android.os.Looper
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.common.lib.bus.event.EventBus
import app.config.LocalSpConfig
import app.databinding.MainBinding
import app.main.common.user.UserManager
import app.pastEarlierTaps
import app.waitUntil
import backend.StandInServer
import com.yt.hjtd.AppStart.Companion.find
import com.yt.hjtd.aext.net.model.BoxDetail
import com.yt.hjtd.normalbus.ui.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app as it starts: MainActivity with its pages, MainViewModel and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        StandInServer.reset()
        // No signed-in user at the start; signedInMainPage sets its own uid and token, while the
        // sign-in test relies on this state.
        UserManager.refresh(0L, "")
        pastEarlierTaps()
    }

    // ---- splash: the privacy consent on the first launch

    @Test
    fun firstLaunchAsksConsentAndAgreeingLeadsToTheMainPage() {
        LocalSpConfig.isFirstOpen = true
        val activity = launch()
        assertEquals(R.id.splashFragment, nav(activity).currentDestination?.id)
        // Back leaves the consent up
        ShadowDialog.getLatestDialog().onBackPressed()
        // dialogText gives null once the dialog is gone, and click asserts non-null, so this tap
        // also proves Back left the consent showing.
        click(dialogText("同意"))
        // The pager's adapter is set after the navigation, so both are waited for before reading
        // the tabs.
        waitUntil { nav(activity).currentDestination?.id == R.id.mainFragment && main(activity).viewPager.adapter != null }
        // Agreeing clears the first-open flag, so the next launch skips the consent.
        assertFalse(LocalSpConfig.isFirstOpen)
        assertEquals(5, main(activity).tabLayout.tabCount)
    }

    @Test
    fun decliningTheConsentFinishesTheActivity() {
        LocalSpConfig.isFirstOpen = true
        val activity = launch()
        click(dialogText("不同意"))
        assertTrue(activity.isFinishing)
        // Declining keeps the flag, so the consent shows again on the next launch.
        assertTrue(LocalSpConfig.isFirstOpen)
    }

    @Test
    fun aReturningUserWithoutASessionIsOfferedTheSignIn() {
        LocalSpConfig.isFirstOpen = false
        val activity = launch()
        waitUntil { nav(activity).currentDestination?.id == R.id.loginFragment }
        // With the flag off no consent dialog is showing, so dialogText finds nothing.
        assertNull(dialogText("同意"))
    }

    // ---- the main page: tabs, the treasure box

    @Test
    fun tabSwitchDrivesLastActionStateAndTheBox() {
        val activity = signedInMainPage()
        // Sets the box state directly, without the server: a countdown of 0 with 3 left makes the
        // box clickable and visible on tab 0.
        activity.viewModel.boxDetailState.value = BoxDetail(countdownSeconds = 0, remainingCount = 3)
        idle()
        assertEquals(View.VISIBLE, main(activity).boxLottie.visibility)

        main(activity).tabLayout.getTabAt(3)!!.select()
        idle()
        assertEquals(3, activity.viewModel.currentTabState.value)
        assertEquals(3, main(activity).viewPager.currentItem)
        // Moving to tab 3 both updates the view model's tab state and hides the box; going back to
        // tab 0 shows it again.
        assertEquals(View.GONE, main(activity).boxLottie.visibility)

        main(activity).tabLayout.getTabAt(0)!!.select()
        idle()
        assertEquals(0, activity.viewModel.currentTabState.value)
        assertEquals(View.VISIBLE, main(activity).boxLottie.visibility)
    }

    @Test
    fun theBoxOpensOnlyOnceItsCountdownIsOverAndPaysItsReward() {
        val activity = signedInMainPage()
        // Waits for the server's own box state first, so remainingCount is the server's count and
        // the decrement can be checked against it.
        waitUntil { activity.viewModel.boxDetailState.value != null }
        val left = activity.viewModel.boxDetailState.value!!.remainingCount
        activity.viewModel.boxDetailState.value = BoxDetail(countdownSeconds = 3, remainingCount = left)
        idle()
        // Clicked while 3 seconds remain, the box only toasts the countdown tip and opens no
        // dialog.
        main(activity).boxLottie.performClick()
        idle()
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.str_box_countdown_tip)))
        assertNull(dialogText("看视频开宝箱"))

        // Four seconds of looper time let the 3-second countdown reach 0 and switch the timer text
        // to the open label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(0, activity.viewModel.boxDetailState.value?.countdownSeconds)
        assertEquals(activity.getString(R.string.str_box_open), main(activity).boxTimerText.text.toString())

        // Subscribes before the box opens so the award event is buffered and can be read
        // afterwards.
        val events = EventBus.events()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        main(activity).boxLottie.performClick()
        idle()
        assertNotNull(dialogText("看视频开宝箱"))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.openLayout))
        // the stand-in video completes at once; the server pays and starts the box's next wait
        waitUntil { (activity.viewModel.boxDetailState.value?.countdownSeconds ?: 0) > 0 }
        // Each opening uses one: with 5 left on the server, 4 remain afterwards.
        assertEquals(left - 1, activity.viewModel.boxDetailState.value?.remainingCount)
        // the reward popup; taking the reward posts the award
        assertNotNull(dialogText("恭喜获得宝箱奖励"))
        click(dialogText("开心收下"))
        // tryReceive returns nothing once the buffer is empty, which ends the sequence, so this
        // reads only events already posted and never waits.
        val award = generateSequence { events.tryReceive().getOrNull() }.firstOrNull { it.tag() == "EVENT_BOX_AWARD" }
        events.cancel()
        assertNotNull(award)
    }

    @Test
    fun theMainPageStartedAgainHandlesEachEventOnce() {
        val activity = signedInMainPage()
        // the toasts one event gives (the pages of earlier tests' activities answer it too)
        val toasts = {
            val before = ShadowToast.shownToastCount()
            EventBus.post("event_http_no_net")
            idle()
            ShadowToast.shownToastCount() - before
        }
        // Baseline count: it includes the toasts from the pages of earlier tests' activities,
        // which are still subscribed.
        val once = toasts()
        activity.viewModel.switchTab(false)
        idle()
        // Switching off and on rebuilds the main page's tabs; an equal toast count afterwards
        // shows the rebuilt page added no second handler.
        activity.viewModel.switchTab(true)
        waitUntil { main(activity).tabLayout.tabCount == 5 }
        assertEquals(once, toasts())
    }

    // ---- leaving the main page: sign-in and exit

    @Test
    fun signInFromTheMainPageComesBackWithLoginSuccess() {
        LocalSpConfig.isFirstOpen = false
        val activity = launch()
        waitUntil { nav(activity).currentDestination?.id == R.id.loginFragment }
        // Skipping the sign-in reaches the main page without a session.
        click(activity.findViewById(R.id.tvSkip))
        waitUntil { nav(activity).currentDestination?.id == R.id.mainFragment }

        activity.viewModel.openLogin()
        waitUntil { activity.findViewById<View>(R.id.tvLogin) != null }
        // Subscribed before the tap so the login event is caught; only the first buffered event is
        // read, so it must be the login success.
        val events = EventBus.events()
        click(activity.findViewById(R.id.tvLogin))
        waitUntil { nav(activity).currentDestination?.id == R.id.mainFragment }
        assertEquals("EVENT_LOGIN_SUCCESS", events.tryReceive().getOrNull()?.tag())
        events.cancel()
        assertTrue(UserManager.token().isNotEmpty())
        // After signing in, the main page comes back on tab 0.
        assertEquals(0, activity.viewModel.indexState.value)
    }

    @Test
    fun backOnTheMainPageAsksBeforeLeaving() {
        val activity = signedInMainPage()
        // The first Back only shows the exit dialog; cancelling keeps the activity, and only the
        // confirm after a second Back finishes it.
        activity.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        click(dialogText("取消"))
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        idle()
        click(dialogText("确定"))
        assertTrue(activity.isFinishing)
    }

    // ---- helpers

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Launched by a signed-in user who agreed earlier: the splash leads straight to the main page. */
    private fun signedInMainPage(): MainActivity {
        LocalSpConfig.isFirstOpen = false
        // Uid 10001 with a non-empty token, plus the cleared first-open flag, sends the splash
        // straight to the main page instead of consent or sign-in.
        UserManager.refresh(10001L, "token")
        val activity = launch()
        waitUntil { nav(activity).currentDestination?.id == R.id.mainFragment && main(activity).viewPager.adapter != null }
        return activity
    }

    private fun nav(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment).navController

    private fun main(activity: MainActivity): MainBinding {
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
        // The primary navigation fragment is the current destination, so this fails unless the
        // main page is showing.
        return (host.childFragmentManager.primaryNavigationFragment as MainFragment).binding
    }

    /** The visible view with [text] in the latest dialog, if it shows. */
    private fun dialogText(text: String): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, text) }

    private fun click(view: View?) {
        // A missing view fails the test with an assertion instead of a NullPointerException.
        assertNotNull(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click throttle
        view!!.performClick()
        idle()
    }

    /**
     * Runs only the main-looper tasks already due, without moving the clock; delayed work needs
     * idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
