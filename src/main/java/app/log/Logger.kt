/*
 * Writes debug and error lines to Logcat, under the app's tag unless a caller passes its own.
 */
package app.log

import android.util.Log

object Logger {
    private const val TAG = "hjtd"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
