package n6

import java.math.BigDecimal
import java.math.MathContext

/** Constants and powers for the evaluator. */
object Numeric {
    @JvmField val PI = BigDecimal("3.14159265358979323846264338327950288419716939937510")
    @JvmField val E = BigDecimal("2.71828182845904523536028747135266249775724709369995")

    private val context = MathContext(325)

    /**
     * An integer exponent is applied exactly (a negative one as a division at 325 digits); any
     * other exponent goes through Math.pow, and a NaN or infinite result throws
     * NumberFormatException.
     */
    fun power(base: BigDecimal, exponent: BigDecimal): BigDecimal {
        val whole = exponent.stripTrailingZeros()
        if (whole.scale() <= 0 && whole.abs() <= BigDecimal(9999)) {
            return base.pow(whole.toInt(), context)
        }
        return BigDecimal(Math.pow(base.toDouble(), exponent.toDouble()).toString())
    }
}
