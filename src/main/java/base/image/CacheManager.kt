package base.image

import com.bumptech.glide.Glide
import com.yt.hjtd.App

/** The image caches. */
class CacheManager private constructor() {

    /** Must be called on the main thread. */
    fun clearMemory() {
        Glide.get(App.getContext()).clearMemory()
    }

    /** Must be called on a background thread. */
    fun clearDiskCache() {
        Glide.get(App.getContext()).clearDiskCache()
    }

    companion object {
        private val instance = CacheManager()

        fun getInstance(): CacheManager = instance
    }
}
