package app.build

import android.content.pm.ApplicationInfo
import com.yt.hjtd.App

object BuildFlags {
    /** A release build is not debuggable. */
    val isRelease: Boolean
        get() = (App.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
}
