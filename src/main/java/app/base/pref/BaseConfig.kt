package app.base.pref

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.yt.hjtd.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A preference store: each store keeps its values in the SharedPreferences file of its own [name], read and
 * written through the delegates below, through the application context (Android keeps one instance per name).
 * A store [keptOnReset] (the session, the account, the consent) is not cleared by [reset].
 */
abstract class BaseConfig(private val name: String, keptOnReset: Boolean = false) {

    private val prefs: SharedPreferences get() = App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    init {
        if (!keptOnReset) synchronized(names) { names.add(name) }
    }

    protected fun longPref(key: String, default: Long = 0L) =
        pref(key, default, { getLong(key, default) }, { putLong(key, it) })

    protected fun boolPref(key: String, default: Boolean = false) =
        pref(key, default, { getBoolean(key, default) }, { putBoolean(key, it) })

    protected fun intPref(key: String, default: Int = 0) =
        pref(key, default, { getInt(key, default) }, { putInt(key, it) })

    protected fun stringPref(key: String, default: String = "") =
        pref(key, default, { getString(key, default) ?: default }, { putString(key, it) })

    /** A value kept as Gson JSON; its class is the default's class. */
    protected fun <T : Any> objectPref(key: String, default: T) = pref(key, default,
        { getString(key, null)?.let { gson.fromJson(it, default.javaClass) } ?: default },
        { putString(key, gson.toJson(it)) })

    /** Drops the key, so that later reads give the delegate's default. */
    fun removeKey(key: String) {
        prefs.edit().remove(key).apply()
    }

    private fun <T> pref(
        key: String,
        default: T,
        read: SharedPreferences.() -> T,
        write: SharedPreferences.Editor.(T) -> Unit
    ) = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            if (prefs.contains(key)) prefs.read() else default

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            prefs.edit().apply { write(value) }.apply()
        }
    }

    companion object {
        private val gson = Gson()
        private val names = mutableSetOf<String>()

        /**
         * Clears every store created so far but those kept on reset: written at once when [now] is set, else in the
         * background.
         */
        fun reset(context: Context, now: Boolean) {
            synchronized(names) { names.toList() }.forEach {
                val editor = context.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear()
                if (now) editor.commit() else editor.apply()
            }
        }
    }
}
