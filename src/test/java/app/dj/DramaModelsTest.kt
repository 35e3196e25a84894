package app.dj

import app.bus.state.UiState
import app.collectInto
import app.dj.recommend.DjRecommendModel
import app.history.DjHisData
import app.ixvilio.model.IxviLioModel
import app.main.common.user.UserManager
import app.waitUntil
import com.yt.hjtd.App
import com.yt.hjtd.aext.room.his.DjHisDatabase
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DjData
import dj.state.StateMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaModelsTest {

    @Test
    fun historyPagesNewestFirstAndAShortPageEnds() {
        val uid = System.nanoTime()
        UserManager.refresh(uid, "t")
        runBlocking(Dispatchers.IO) {
            (1..25).forEach { n ->
                DjHisDatabase.instance.getDao().insert(
                    DjHisData(hisId = "h$n", djData = DjData().apply { id = "$n" }, hisTime = n.toLong(), userId = uid))
            }
            DjHisDatabase.instance.getDao().insert(DjHisData(hisId = "other", hisTime = 99, userId = uid + 1))
        }
        val vm = IxviLioModel()
        val (job, pages) = collectInto(vm.pagingFlow)
        vm.stateFlow2.value = StateMarker.GammaState
        waitUntil { pages.size == 1 }
        assertEquals((25 downTo 6).map { "h$it" }, pages[0].map { it.hisId })
        assertEquals(UiState.SuccessUi, vm.stateFlow.value)

        vm.stateFlow2.value = StateMarker.BetaState
        waitUntil { pages.size == 2 }
        assertEquals((5 downTo 1).map { "h$it" }, pages[1].map { it.hisId })
        assertEquals(UiState.EmptyUi, vm.stateFlow.value)
        job.cancel()
    }

    @Test
    fun recommendPagesFollowTheRecommendOrder() {
        val recommend = catalogueRecommend()
        val vm = DjRecommendModel()
        val (job, pages) = collectInto(vm.djLoadFlow)
        vm.filterState.value = StateMarker.GammaState
        waitUntil { pages.size == 1 }
        assertEquals(recommend.take(18), pages[0].first.map { it.id })
        assertEquals(2, vm.page)

        vm.filterState.value = StateMarker.BetaState
        waitUntil { pages.size == 2 }
        assertEquals(recommend.drop(18), pages[1].first.map { it.id })
        assertEquals(3, vm.page)
        job.cancel()
    }

    @Test
    fun dramasLoadByIdOnceAndThenComeFromMemory() {
        val vm = DjRecommendModel()
        val (job, loads) = collectInto(vm.laodNormalDataFlow)
        vm.idsFlow.value = listOf(1005L, 424242L, 1002L)
        vm.loadingState.value = true
        waitUntil { loads.size == 1 }
        assertEquals(listOf(1005L, 1002L), loads[0].map(DPDrama::id))
        assertEquals("渡口旧梦", loads[0][1].title)

        vm.idsFlow.value = listOf(1001L)
        vm.loadingState.value = true
        waitUntil { loads.size == 2 }
        assertEquals(listOf(1005L, 1002L), loads[1].map(DPDrama::id))
        job.cancel()
    }

    private fun catalogueRecommend(): List<Long> {
        val json = App.getContext().assets.open("djx/catalogue.json").reader().readText()
        val ids = JSONObject(json).getJSONArray("recommend")
        return (0 until ids.length()).map { ids.getLong(it) }
    }
}
