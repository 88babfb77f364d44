package n6

import calc.AppConfig
import calc.DecimalSeparator
import java.math.BigDecimal

/** Number text for the evaluator. */
object NumberText {
    /** Drops the grouping separators of the display and makes the decimal separator a point. */
    fun clean(formula: String): String {
        val text = formula.replace("\u00a0", "")
        return if (AppConfig.decimalSeparator == DecimalSeparator.Comma) {
            text.replace(".", "").replace(",", ".")
        } else {
            text.replace(",", "")
        }
    }

    /** Plain text of a value, without a fraction when it is whole: 2.0 gives "2", -0.5 "-0.5". */
    fun format(value: Double): String = BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
}
