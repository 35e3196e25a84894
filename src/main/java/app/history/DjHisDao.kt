/*
 * Room DAO over the dj_his_data table, where every read is scoped to one userId and returns rows
 * newest first by hisTime. Insert replaces a row only when its keyId collides, and a keyId of 0
 * gets a generated key.
 */
package app.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DjHisDao {

    // 插入
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: DjHisData)

    // 加载不超过 limit 条数据
    @Query("SELECT * FROM dj_his_data WHERE userId = :userId ORDER BY hisTime DESC LIMIT :limit")
    fun loadRecentByUser(userId: Long, limit: Int): List<DjHisData>

    // 根据历史记录ID精确查找记录
    @Query("SELECT * FROM dj_his_data WHERE userId = :userId AND hisId = :hisId")
    fun findByHisId(userId: Long, hisId: String): DjHisData?

    // 加载全部数据
    @Query("SELECT * FROM dj_his_data WHERE userId = :userId ORDER BY hisTime DESC")
    fun loadAllByUser(userId: Long): List<DjHisData>

    // 分页查询：加载一页数据
    @Query("SELECT * FROM dj_his_data WHERE userId = :userId ORDER BY hisTime DESC " +
            "LIMIT :pageSize OFFSET :offset")
    /**
     * The offset counts rows, not pages, so zero-based page 2 with a pageSize of 20 needs an
     * offset of 40.
     */
    fun loadPageByUser(userId: Long, pageSize: Int, offset: Int): List<DjHisData>
}
