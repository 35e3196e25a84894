package com.app.core.util.format

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import java.math.BigDecimal

/** Money texts in yuan. No sign is added; callers add a "+" where they want one. */
object AmountFormatter {
    private const val UNIT = "元"

    /** The amount followed by its unit, e.g. 0.3 gives "0.3元"; the unit is always the last character. */
    fun format(amount: Number): String = plain(BigDecimal(amount.toString())) + UNIT

    /** [text] drawn at [sizeSp], followed by the unit in the view's own size. */
    fun format(text: CharSequence, sizeSp: Int): CharSequence = SpannableStringBuilder(text).apply {
        setSpan(AbsoluteSizeSpan(sizeSp, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        append(UNIT)
    }

    /** Cents as a yuan number without unit, e.g. 180 gives "1.8". */
    fun formatCents(cents: Long): String = plain(BigDecimal.valueOf(cents).movePointLeft(2))

    private fun plain(value: BigDecimal): String = value.stripTrailingZeros().toPlainString()
}
