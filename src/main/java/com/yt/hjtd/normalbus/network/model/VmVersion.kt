package com.yt.hjtd.normalbus.network.model

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

/**
 * The version check's answer: whether a newer version exists, its name, what changed and where to get it.
 */
class VmVersion(
    private val hasNew: Boolean = false,
    private val versionName: String = "",
    private val content: String = "",
    private val url: String = "",
) {
    fun hasNewVersion(): Boolean = hasNew

    /** Offers the new version; updating opens its download address. */
    fun showUpdateDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("发现新版本 $versionName")
            .setMessage(content)
            .setPositiveButton("立即更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            .setNegativeButton("以后再说", null)
            .show()
    }
}
