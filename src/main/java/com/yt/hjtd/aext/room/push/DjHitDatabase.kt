package com.yt.hjtd.aext.room.push

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.yt.hjtd.App
import dj.hit.data.DjHitData
import dj.hit.data.DjHitDataDao

/**
 * The episodes already reported as watched, so that each is reported once. Its queries block: callers run them
 * off the main thread.
 */
@Database(entities = [DjHitData::class], version = 1, exportSchema = false)
abstract class DjHitDatabase : RoomDatabase() {

    abstract fun getDao(): DjHitDataDao

    companion object {
        val instance: DjHitDatabase by lazy {
            Room.databaseBuilder(App.getContext(), DjHitDatabase::class.java, "dj_hit.db").build()
        }
    }
}
