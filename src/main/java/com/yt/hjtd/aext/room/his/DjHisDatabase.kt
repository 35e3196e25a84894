package com.yt.hjtd.aext.room.his

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.history.DjHisData
import app.history.DjHisDao
import com.yt.hjtd.App

/**
 * The watch history. Its queries block: callers run them off the main thread.
 */
@Database(entities = [DjHisData::class], version = 1, exportSchema = false)
abstract class DjHisDatabase : RoomDatabase() {

    abstract fun getDao(): DjHisDao

    companion object {
        val instance: DjHisDatabase by lazy {
            Room.databaseBuilder(App.getContext(), DjHisDatabase::class.java, "dj_his.db").build()
        }
    }
}
