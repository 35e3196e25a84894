/*
 * Helpers for tests that run the whole MainActivity. signIn resets StandInServer, sets the
 * first-open and login flags and signs in a fresh user. launch builds the activity and waits until
 * the main page shows five tabs. The other helpers find the page on top, a tab's fragment, list
 * rows, the open dialog and on-screen texts, and click past the tap throttle.
 */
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
import app.pastEarlierTaps
import app.waitUntil
import backend.StandInServer
import com.google.android.material.tabs.TabLayout
import com.yt.hjtd.MainActivity
import com.yt.hjtd.R
import com.yt.hjtd.normalbus.ui.main.MainFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// The running app (MainActivity, its main page and tabs) for tests, against the stand-in server and the drama SDK
// stand-in.

/** A fresh stand-in server and a signed-in user; returns the server's address. */
internal fun signIn(): String {
    val serverUrl = StandInServer.start()
    StandInServer.reset()
    LocalSpConfig.isFirstOpen = false
    AppConfigHolder.Account.isLoginVisitor = false
    AppConfigHolder.Account.isBindFirst = false
    // System.nanoTime gives each sign-in a new user id, so per-user data stored by earlier tests
    // does not show.
    UserManager.refresh(System.nanoTime(), "token")
    pastEarlierTaps()
    return serverUrl
}

internal fun launch(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The main page counts as ready once its TabLayout holds all five tabs.
    waitUntil { main(activity)?.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 5 }
    return activity
}

internal fun navHost(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment

internal fun main(activity: MainActivity): MainFragment? =
    navHost(activity).childFragmentManager.fragments.filterIsInstance<MainFragment>().firstOrNull()

/** The page on top of the navigation, once its view is made. */
internal inline fun <reified T : Fragment> page(activity: MainActivity): T {
    // The view is awaited as well as the fragment, since the fragment on top may not have made its
    // view yet.
    waitUntil { (navHost(activity).childFragmentManager.primaryNavigationFragment as? T)?.view != null }
    return navHost(activity).childFragmentManager.primaryNavigationFragment as T
}

internal inline fun <reified T : Fragment> tab(activity: MainActivity, index: Int): T {
    main(activity)!!.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
    // Selecting the tab brings up its fragment, and the wait ends when a child of MainFragment of
    // type T has a view.
    waitUntil { main(activity)!!.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view != null }
    return main(activity)!!.childFragmentManager.fragments.filterIsInstance<T>().first()
}

internal fun rows(fragment: Fragment): RecyclerView =
    (fragment.requireView().findViewById<RecyclerView?>(R.id.recyclerView) ?: fragment.requireView().findViewById(R.id.rvTask))

/** The row at [position], scrolled into view. */
internal fun row(fragment: Fragment, position: Int): View {
    rows(fragment).scrollToPosition(position)
    // scrollToPosition only requests the scroll, and the holder exists only after layout, so it is
    // awaited.
    waitUntil { rows(fragment).findViewHolderForAdapterPosition(position) != null }
    return rows(fragment).findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Null when no dialog was shown or the latest one has closed.
 */
internal fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Clicks past the click throttle (taps within 500 ms of the last one are dropped). */
internal fun click(view: View) {
    // Waiting 600 ms puts the click past the 500 ms window.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

/**
 * Collects visible, non-empty texts depth-first in child order; a hidden group hides every text
 * below it.
 */
internal fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}
