package n6

import java.math.BigDecimal

/** Number text for the evaluator. */
object NumberText {
    /** Plain text of a value, without a fraction when it is whole: 2.0 gives "2", -0.5 "-0.5". */
    fun format(value: Double): String = BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
}
