package app.tabs

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfigHolder
import app.config.LocalSpConfig
import app.main.common.user.UserManager
import backend.StandInServer
import com.google.android.material.tabs.TabLayout
import com.yt.hjtd.MainActivity
import com.yt.hjtd.R
import com.yt.hjtd.normalbus.ui.main.MainFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// The running app (MainActivity, its main page and tabs) for tests, against the stand-in server and the drama SDK
// stand-in.

private var tests = 0

/** What a thread of the app threw: on a device, a crash. */
private var crash: Throwable? = null

/** A fresh stand-in server and a signed-in user; returns the server's address. */
internal fun signIn(): String {
    crash = null
    Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
    val serverUrl = StandInServer.start()
    StandInServer.reset()
    LocalSpConfig.isFirstOpen = false
    AppConfigHolder.Account.isLoginVisitor = false
    AppConfigHolder.Account.isBindFirst = false
    UserManager.refresh(System.nanoTime(), "token")
    // Each test's clock starts again from the same time: move it past the taps of the tests before (taps
    // within 500 ms of the last one are dropped).
    tests++
    ShadowSystemClock.advanceBy(Duration.ofHours(tests.toLong()))
    return serverUrl
}

internal fun launch(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { main(activity)?.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 5 }
    return activity
}

internal fun main(activity: MainActivity): MainFragment? {
    val host = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
    return host.childFragmentManager.fragments.filterIsInstance<MainFragment>().firstOrNull()
}

internal inline fun <reified T : Fragment> tab(activity: MainActivity, index: Int): T {
    main(activity)!!.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
    waitFor { main(activity)!!.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view != null }
    return main(activity)!!.childFragmentManager.fragments.filterIsInstance<T>().first()
}

internal fun rows(fragment: Fragment): RecyclerView =
    (fragment.requireView().findViewById<RecyclerView?>(R.id.recyclerView) ?: fragment.requireView().findViewById(R.id.rvTask))

/** The row at [position], scrolled into view. */
internal fun row(fragment: Fragment, position: Int): View {
    rows(fragment).scrollToPosition(position)
    waitFor { rows(fragment).findViewHolderForAdapterPosition(position) != null }
    return rows(fragment).findViewHolderForAdapterPosition(position)!!.itemView
}

internal fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Clicks past the click throttle (taps within 500 ms of the last one are dropped). */
internal fun click(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun find(v: View, text: String): View? = when {
    v is TextView && v.text.toString() == text -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
    else -> null
}

internal fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

internal fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Lets what is under way (the server, the IO threads, the main looper) finish for a moment. */
internal fun settle() = (System.currentTimeMillis() + 500).let { end -> waitFor { System.currentTimeMillis() > end } }

/** Runs the main looper (and lets the server and the IO threads answer) until [done] or 10 s. */
internal fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (crash?.let { throw AssertionError("crashed", it) } ?: !done()) {
        check(System.currentTimeMillis() < end) { "timed out; toast ${ShadowToast.getTextOfLatestToast()}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}
