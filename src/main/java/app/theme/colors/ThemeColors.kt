/*
 * Parses a fixed set of named ARGB colour ints once, when ThemeColors is first used, for any code
 * to read.
 */
package app.theme.colors

import android.graphics.Color

/**
 * 项目主题色方案（引用第三方 Library：无）
 */
object ThemeColors {

    /** 红色 */
    val red = Color.parseColor("#FF0000")

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed string, which would surface
     * at that first use.
     */
    val brown = Color.parseColor("#62453A")

    /** 活力红色 */
    val orangeRed = Color.parseColor("#E92E2E")

    /** 暗红色 */
    val darkRed = Color.parseColor("#C6432A")

    /** 甘草色 */
    val paleBlack = Color.parseColor("#37302B")

    /** 明黄色 */
    val yellow = Color.parseColor("#FFEA16")

    val orangeFFE60D = Color.parseColor("#FFE60D")

    val indianRed = Color.parseColor("#F04525")

    val pink = Color.parseColor("#FF0404")

    /** 水鸭色 */
    val riverBlue = Color.parseColor("#066968")

    /** 孔雀绿色 */
    val green = Color.parseColor("#314C3F")

    val blue = Color.parseColor("#3E4D54")
}
