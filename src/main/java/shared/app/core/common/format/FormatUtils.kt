package shared.app.core.common.format

import java.text.DecimalFormat

object FormatUtils {
    /** At most two decimals, without trailing zeros: 25.0 gives "25", 33.333 gives "33.33". */
    fun formatDecimal(value: Double): String = DecimalFormat("0.##").format(value)
}
