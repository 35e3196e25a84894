/*
 * Suspending flow-builder block that loads all DjHisData rows stored for the current user from the
 * Room database and emits that list once.
 */
package app.main.flow

import com.yt.hjtd.aext.room.his.DjHisDatabase
import app.history.DjHisData
import app.config.DjInfoStore
import kotlinx.coroutines.flow.FlowCollector

object DjHisDataLoader : suspend (FlowCollector<List<DjHisData>>) -> kotlin.Unit {
    override suspend fun invoke(collector: FlowCollector<List<DjHisData>>) {
        DjHisDatabase.instance.getDao()
            .loadAllByUser(DjInfoStore.DramaChannelConfig.currentUserId())
            .let {
                collector.emit(it)
            }
    }

}
