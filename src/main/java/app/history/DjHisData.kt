/*
 * Room entity for one history row, with DjData's fields flattened into columns of the same table
 * by @Embedded, while showTime lives only in memory and is never stored.
 */
package app.history

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DjData

@Entity(tableName = "dj_his_data")
data class DjHisData(
    // 主键ID
    @PrimaryKey(autoGenerate = true)
    var keyId: Long = 0,
    // 历史记录ID
    var hisId: String = "",
    // 嵌套DJ数据对象
    @Embedded
    var djData: DjData = DjData(),
    // 记录时间
    var hisTime: Long = 0L,
    // 关联用户ID
    var userId: Long = 0,
    // 不入库
    @Ignore
    var showTime: Boolean = false
)
