package app.helper

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON

/**
 * The bridge to the app's web layer. [apiCall] hands it a JSON text and answers later, on the main thread, with
 * the JSON as the bridge read it, or null when the text is not JSON.
 */
class JsBridge private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun apiCall(json: String, callback: (String?) -> Unit) {
        handler.post {
            callback(runCatching { JSON.toJSONString(JSON.parse(json)) }.getOrNull())
        }
    }

    companion object {
        val instance: JsBridge by lazy { JsBridge() }
    }
}
