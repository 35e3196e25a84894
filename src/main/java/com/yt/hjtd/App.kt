/*
 * Keeps the application and one LifecycleManager in companion state so other code can reach the
 * application context and the time the app last came to the foreground. onCreate must run before
 * getContext or instance is called, because app is lateinit. The manager counts started activities
 * and stamps the time only when that count leaves zero.
 */
package com.yt.hjtd

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        lifecycleManager = LifecycleManager().also { registerActivityLifecycleCallbacks(it) }
    }

    /**
     * Tracks when the app last came to the foreground.
     */
    class LifecycleManager : ActivityLifecycleCallbacks {
        private var started = 0
        /**
         * Set when the manager is built, so it holds the app's start time until the first activity
         * starts.
         */
        var startTime = System.currentTimeMillis()
            private set

        fun getLastTime(): Long = startTime

        override fun onActivityStarted(activity: Activity) {
            // Switching from A to B starts B before A stops (1 to 2 to 1), so the time is stamped
            // only on a return from the background.
            if (started++ == 0) startTime = System.currentTimeMillis()
        }

        override fun onActivityStopped(activity: Activity) {
            started--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private lateinit var app: App

        /**
         * Null until onCreate has run.
         */
        var lifecycleManager: LifecycleManager? = null
            private set

        fun instance(): App = app

        fun getContext(): Context = app.applicationContext
    }
}
