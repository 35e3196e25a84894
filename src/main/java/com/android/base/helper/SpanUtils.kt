package com.android.base.helper

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Builds a text piece by piece for one TextView: [j] starts, [a] appends, [f] colours the piece appended
 * last, [d] sets the text on the view.
 */
class SpanUtils private constructor(private val view: TextView) {
    private val text = SpannableStringBuilder()
    private var start = 0

    fun a(piece: CharSequence): SpanUtils {
        start = text.length
        text.append(piece)
        return this
    }

    fun f(@ColorInt color: Int): SpanUtils {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun d(): SpannableStringBuilder {
        view.text = text
        return text
    }

    companion object {
        @JvmStatic
        fun j(view: TextView): SpanUtils = SpanUtils(view)
    }
}
