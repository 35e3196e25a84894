package base.cache

import android.content.ComponentCallbacks2
import com.yt.hjtd.App

/** The app's data caches: the memory held by its caches and the files in its cache directory. */
class CacheStore private constructor() {

    /** Asks every memory cache registered with the application to release what it holds. */
    fun clearMemoryCache() {
        App.instance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    /** Deletes the files in the cache directory before returning. */
    fun clearDiskCache() {
        App.getContext().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    companion object {
        private val instance = CacheStore()

        fun getInstance(): CacheStore = instance
    }
}
