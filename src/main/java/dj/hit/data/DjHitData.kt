/*
 * Room row tying userId to a djId and djNumber; a hitKyId of 0 means auto-generate.
 */
package dj.hit.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dj_hit_data")
data class DjHitData(
    @PrimaryKey(autoGenerate = true)
    var hitKyId: Long = 0,
    var userId: Long = 0L,
    var djId: String = "",
    var djNumber: Int = 0
)
