package com.yt.hjtd.normalbus.weights

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.yt.hjtd.R

/**
 * The circle red bag's wheel over the pages: a round badge with the progress text under it ("3/10": turns done
 * of turns needed, or a message).
 */
class LunView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val numText: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.lun_view, this, true)
        numText = findViewById(R.id.lunNum)
    }

    fun setLunNum(text: String) {
        numText.text = text
    }

    /** 0: the wheel is idle (greyed); any other type: it turns. */
    fun setLunType(type: Int) {
        alpha = if (type == 0) 0.5f else 1f
    }
}
