/*
 * Checks DjRecommendModel's loadNormalDataFlow, which emits the list of dramas for the ids in
 * idsFlow each time loadingState is set to true. collectInto gathers the emissions into loads and
 * returns the job, which is cancelled at the end.
 */
package app.dj

import app.collectInto
import app.dj.recommend.DjRecommendModel
import app.waitUntil
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaModelsTest {

    @Test
    fun dramasLoadByIdOnceAndThenComeFromMemory() {
        val vm = DjRecommendModel()
        val (job, loads) = collectInto(vm.loadNormalDataFlow)
        vm.idsFlow.value = listOf(1005L, 424242L, 1002L)
        vm.loadingState.value = true
        waitUntil { loads.size == 1 }
        // 424242 is missing from the result, so an id with no drama is left out rather than
        // failing the whole load.
        assertEquals(listOf(1005L, 1002L), loads[0].map(DPDrama::id))
        assertEquals("渡口旧梦", loads[0][1].title)

        vm.idsFlow.value = listOf(1001L)
        vm.loadingState.value = true
        waitUntil { loads.size == 2 }
        // The second load still yields 1005 and 1002 although idsFlow now holds 1001, so the
        // dramas loaded first are served from memory.
        assertEquals(listOf(1005L, 1002L), loads[1].map(DPDrama::id))
        job.cancel()
    }
}
