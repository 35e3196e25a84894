/*
 * Room access to dj_hit_data rows: a lookup that matches all three fields, returning null if no
 * row matches, and an insert.
 */
package dj.hit.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DjHitDataDao {

    @Query("SELECT * FROM dj_hit_data WHERE userId = :userId AND djId = :djId AND djNumber = :djNumber")
    fun findHitData(userId: Long, djId: String, djNumber: Int): DjHitData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHitData(hitData: DjHitData)
}
