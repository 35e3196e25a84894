package base.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.yt.hjtd.App

object ToastUtil {
    private val main = Handler(Looper.getMainLooper())

    /** Shows a short toast; callable from any thread. */
    fun show(msg: CharSequence?) {
        if (msg.isNullOrEmpty()) return
        main.post { Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show() }
    }
}
