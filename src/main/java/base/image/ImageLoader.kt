package base.image

import android.app.Activity
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Glide requests bound to the lifecycle of the given activity or view. */
object ImageLoader {
    fun with(activity: Activity): RequestManager = Glide.with(activity)

    fun with(view: View): RequestManager = Glide.with(view)
}
