package com.yt.hjtd.normalbus.weights

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The text view the popups use as a button.
 */
class DefaultTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Fills the background with [color]: a shape background keeps its outline (corners) and only changes colour,
     * any other background is replaced by the plain colour.
     */
    fun applyColor(color: Int) {
        val shape = background?.mutate() as? GradientDrawable
        if (shape != null) shape.setColor(color) else setBackgroundColor(color)
    }
}
