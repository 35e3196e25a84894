package app.bus.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/**
 * Styles ranges of a text. Each range is [start, end): end is exclusive.
 */
class SpanBuilder private constructor(text: CharSequence) {
    private val span = SpannableString(text)

    fun color(@ColorInt color: Int, start: Int, end: Int): SpanBuilder = apply {
        span.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** [size] is an absolute text size in dp. */
    fun size(size: Int, start: Int, end: Int): SpanBuilder = apply {
        span.setSpan(AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): SpannableString = span

    companion object {
        fun of(text: CharSequence): SpanBuilder = SpanBuilder(text)
    }
}
