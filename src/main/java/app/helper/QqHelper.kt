package app.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import base.util.ToastUtil

/**
 * The help row's QQ group.
 */
object QqHelper {

    /** Opens the QQ group whose join key is [key] in the QQ app, or says that the app is missing. */
    fun joinQqGroup(activity: Activity, key: String) {
        val url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" +
            Uri.encode(key)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show("未安装手机QQ或当前版本不支持")
        }
    }
}
