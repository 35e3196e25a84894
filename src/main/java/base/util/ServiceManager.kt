package base.util

import base.cache.CacheStore

/** Local services that keep data of the signed-in session. */
class ServiceManager private constructor() {

    /** Drops the session's cached data, in memory and on disk. */
    fun clear() {
        CacheStore.getInstance().clearMemoryCache()
        CacheStore.getInstance().clearDiskCache()
    }

    companion object {
        private val instance = ServiceManager()

        fun getInstance(): ServiceManager = instance
    }
}
