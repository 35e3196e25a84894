package com.yt.hjtd

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.waitUntil
import backend.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * "Start" the app without a device: `mvn -B -q test -Pstart` (not part of a plain `mvn test`).
 * Runs the stand-in server, launches the real App and MainActivity, prints what the splash shows (the privacy
 * consent on a first launch), agrees, and prints the main page, once its home list shows, as a tree of visible texts; writes
 * target/screen.png. NATIVE graphics: real drawing and fonts (LEGACY draws nothing).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("stand-in server: ${StandInServer.start()}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val consent = ShadowDialog.getLatestDialog()
        if (consent != null && consent.isShowing) {
            println("== splash, with the privacy consent")
            println(tree(consent.window!!.decorView).joinToString("\n"))
            find(consent.window!!.decorView, "同意")!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the main page once the home tab's dramas show
        waitUntil { (activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 }
        println("== main page")
        println(tree(activity.window.decorView).joinToString("\n"))
        val file = File("target/screen.png")
        val bmp = screenshot(activity, file)
        println("screenshot: ${file.path} ${bmp.width}x${bmp.height}, ${file.length()} bytes")
    }

    companion object {
        /** Draws the whole window (decor view) into a bitmap and saves it as PNG. */
        fun screenshot(activity: Activity, file: File): Bitmap {
            val root = activity.window.decorView
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            file.parentFile?.mkdirs()
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return bmp
        }

        fun isVisible(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

        /** The text as drawn (after textAllCaps etc.). */
        fun shownText(tv: TextView) = (tv.transformationMethod?.getTransformation(tv.text, tv) ?: tv.text).toString()

        /** The visible TextView showing [text]. */
        fun find(v: View, text: String): View? = when {
            !isVisible(v) -> null
            v is TextView && shownText(v) == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
            else -> null
        }

        /** Visible views that are, or contain, a TextView with text: "Class #id "text"", indented by depth. */
        fun tree(v: View, depth: Int = 0): List<String> {
            if (!isVisible(v)) return emptyList()
            val kids = (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it), depth + 1) } }.orEmpty()
            val text = (v as? TextView)?.let(::shownText)?.takeIf { it.isNotEmpty() }
            if (kids.isEmpty() && text == null) return emptyList()
            val id = if (v.id == View.NO_ID || v.id ushr 24 == 0) "" // generateViewId() ids have no name
                else runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("")
            return listOf("  ".repeat(depth) + v.javaClass.name.substringAfterLast('.') + id + (text?.let { " \"$it\"" } ?: "")) + kids
        }
    }
}
