package app.network.params

import com.yt.hjtd.App

/**
 * The parameters every request carries in its headers: the app version and the install channel.
 */
object CommonParamsBuilder {

    /** The channel sent while the build names none of its own. */
    private const val DEFAULT_CHANNEL = "hjtd"

    private val version: String by lazy {
        val context = App.getContext()
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun build(): Map<String, Any> = mapOf(
        "version" to version,
        "channel" to DEFAULT_CHANNEL,
    )
}
