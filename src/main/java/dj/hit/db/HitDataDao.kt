/*
 * Room DAO interface that declares no queries or inserts.
 */
package dj.hit.db

import androidx.room.Dao

@Dao
interface HitDataDao {

}
