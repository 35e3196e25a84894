package com.yt.hjtd.aext.ui.videoplayer

import android.view.View
import app.bus.core.feature.page.history.HistoryFragment
import app.bus.core.feature.page.home.DjHomeFragment
import app.config.DjInfoStore
import app.fensalio.repository.UnlockRepository
import app.history.DjHisData
import app.settle
import app.tabs.click
import app.tabs.dialog
import app.tabs.launch
import app.tabs.page
import app.tabs.row
import app.tabs.rows
import app.tabs.signIn
import app.tabs.tab
import app.tabs.text
import app.tabs.texts
import app.waitUntil
import com.yt.hjtd.MainActivity
import com.yt.hjtd.R
import com.yt.hjtd.aext.room.his.DjHisDatabase
import com.yt.hjtd.aext.room.push.DjHitDatabase
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DjData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The drama player in the running app, opened from the tabs, against the stand-in server and drama SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class DramaPlayerTest {

    /**
     * Ends in a slash: request paths are appended to it directly.
     */
    private lateinit var serverUrl: String

    @Before
    fun setUp() {
        serverUrl = signIn()
    }

    @Test
    fun openingFromHomeShowsEpisodeOneAndRecordsItAndItsWatchedTime() {
        val activity = launch()
        val (title, player) = openFirstHomeRow(activity)
        assertEquals(title, text(player.requireView(), R.id.tvTitle))
        // Waits until the player's own counter reaches two seconds, which the duration check at
        // the end depends on.
        waitUntil { episode(player) == 1 && text(player.requireView(), R.id.tvTime) == "已观看2秒" }
        waitUntil { watched().isNotEmpty() }
        val saved = watched().single().djData
        // The only history row is this drama at episode 1, stored as current.
        assertEquals(listOf(title, "1"), listOf(saved.name, saved.current.toString()))
        val id = saved.id
        // A watch record keyed by user, drama id and episode 1 appears once playback has started.
        waitUntil { runBlocking(Dispatchers.IO) { DjHitDatabase.instance.getDao().findHitData(uid(), id, 1) } != null }
        // while it plays the circle red bag turns
        waitUntil { activity.viewModel.progress > 0f }
        // leaving the episode adds its watched seconds to the circle red bag's video time
        click(player.requireView().findViewById(R.id.btnNext))
        // The video-time entry is keyed by drama id and episode, so "${id}_1" is episode 1; it
        // holds at least the 2 seconds shown earlier.
        assertTrue(activity.viewModel.findVideoData("${id}_1")!!.duration >= 2)
    }

    @Test
    fun aLockedEpisodePlaysOnceTheRewardVideoHasUnlockedIt() {
        val activity = launch()
        val player = openFirstHomeRow(activity).second
        val view = player.requireView()
        waitUntil { episode(player) == 1 }
        // Three taps on next move from episode 1 to episode 4, which is locked.
        repeat(3) { click(view.findViewById(R.id.btnNext)) }
        assertEquals("未解锁", text(view, R.id.tvState))
        waitUntil { dialog()?.findViewById<View>(R.id.btnUnlock) != null }
        assertTrue(texts(dialog()!!.window!!.decorView).contains("观看一段视频，即可免费解锁2集"))
        click(dialog()!!.findViewById(R.id.btnUnlock))
        waitUntil { text(view, R.id.tvState) == "播放中" }
        assertEquals(4, episode(player))
        // The newest history row is the drama being played, so its id is the one to ask the server
        // about.
        val id = watched().first().djData.id
        val sets = OkHttpClient().newCall(Request.Builder().url("${serverUrl}game/search/video?videoId=$id").build())
            .execute().use { it.body()!!.string() }
        // The one reward video unlocked two episodes on the server, 4 and 5, as the dialog
        // promised.
        assertTrue(sets, sets.contains("[4,5]"))
        // the episode after it came with the same video
        click(view.findViewById(R.id.btnNext))
        // Episode 5 plays straight away, with no second unlock dialog.
        assertEquals("播放中", text(view, R.id.tvState))
    }

    @Test
    fun historyResumesAtTheSavedEpisodeAndTheLastOneEndsInTheFinishedPopup() {
        // 30 episodes; the server has the last two unlocked
        runBlocking(Dispatchers.IO) {
            DjHisDatabase.instance.getDao().insert(
                DjHisData(hisId = "1019", djData = DjData().apply { id = "1019"; name = "旧剧"; current = 29; total = 30 },
                    hisTime = 1, userId = uid())
            )
            // Unlocks episodes 29 and 30 on the server before launch, so the resumed episode plays
            // without a dialog.
            assertNotNull(UnlockRepository().pushUnlock(1019, listOf(29, 30)))
        }
        val activity = launch()
        val history = tab<HistoryFragment>(activity, 2)
        waitUntil { rows(history).adapter!!.itemCount == 1 }
        click(row(history, 0))
        val player = page<DramaPlayerFragment>(activity)
        val view = player.requireView()
        // Opening from history resumes at the saved episode 29, not at episode 1.
        waitUntil { episode(player) == 29 && text(view, R.id.tvState) == "播放中" }
        click(view.findViewById(R.id.btnNext))
        // The first next reaches 30; the second, past the last episode, brings up the finished
        // popup instead of advancing.
        click(view.findViewById(R.id.btnNext))
        waitUntil { dialog()?.findViewById<View>(R.id.positiveText) != null }
        assertEquals(30, episode(player))
        click(dialog()!!.findViewById(R.id.positiveText))
        // Confirming the popup starts the drama again from episode 1.
        assertEquals(1, episode(player))
        // back on the history tab, the drama shows once
        activity.onBackPressed()
        settle()
        val back = tab<HistoryFragment>(activity, 2)
        waitUntil { rows(back).adapter!!.itemCount > 0 }
        // Settles again after the first row shows, so a second load that added the drama twice
        // would show in the count.
        settle()
        assertEquals(1, rows(back).adapter!!.itemCount)
    }

    /**
     * The same user id the player uses when writing history and watch records, so reads match its
     * rows.
     */
    private fun uid() = DjInfoStore.DramaChannelConfig.currentUserId()

    /** The history rows of this user, newest first. */
    private fun watched(): List<DjHisData> =
        runBlocking(Dispatchers.IO) { DjHisDatabase.instance.getDao().loadRecentByUser(uid(), 10) }

    /** Taps the first drama of the home list: its title, and the player it opens. */
    private fun openFirstHomeRow(activity: MainActivity): Pair<String, DramaPlayerFragment> {
        val home = tab<DjHomeFragment>(activity, 0)
        // The home list shows the whole catalogue of 20 once loaded; the first row is taken only
        // after that.
        waitUntil { rows(home).adapter!!.itemCount == 20 }
        val title = texts(row(home, 0)).first()
        click(row(home, 0))
        return title to page<DramaPlayerFragment>(activity)
    }

    /** The episode on the player's surface ("第N集 / 共M集"), 0 before the first one shows. */
    private fun episode(player: DramaPlayerFragment): Int =
        text(player.requireView(), R.id.tvEpisode).substringAfter("第").substringBefore("集").toIntOrNull() ?: 0
}
