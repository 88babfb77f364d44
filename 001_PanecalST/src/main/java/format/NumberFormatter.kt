package format

import calc.AppConfig
import calc.DecimalSeparator
import calc.GroupingSeparator
import calc.NumberDisplay
import calc.OutOfRangeException
import calc.SexagesimalMode
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/** Number text of the tape, in the decimal and grouping separators that AppConfig sets. */
object NumberFormatter {
    private fun decimalMark() = if (AppConfig.decimalSeparator == DecimalSeparator.Comma) ',' else '.'

    private fun groupMark() = when {
        AppConfig.groupingSeparator == GroupingSeparator.Space -> '\u00a0'
        AppConfig.decimalSeparator == DecimalSeparator.Comma -> '.'
        else -> ','
    }

    /**
     * Puts grouping separators into every number of a text, and a "0" before a decimal separator
     * that starts a number: "1234.5+.5" gives "1,234.5+0.5"; a point after a digit or a
     * point, as in "1.5." or "1..5", stays.
     */
    @JvmStatic fun formatText(text: String): String {
        val g = Regex.escape(groupMark().toString())
        val d = Regex.escape(decimalMark().toString())
        return Regex("\\d[\\d$g]*(?:$d\\d*)?|(?<![\\d$g$d])$d\\d*").replace(text) { match ->
            val number = match.value
            if (number[0] == decimalMark()) return@replace "0$number"
            val point = number.indexOf(decimalMark())
            val whole = (if (point < 0) number else number.substring(0, point)).filter { it.isDigit() }
            group(whole) + (if (point < 0) "" else number.substring(point))
        }
    }

    private fun group(digits: String): String {
        val out = StringBuilder()
        digits.forEachIndexed { i, c ->
            if (i > 0 && (digits.length - i) % 3 == 0) out.append(groupMark())
            out.append(c)
        }
        return out.toString()
    }

    /** The plain number of a display text: no grouping separators, a point as decimal separator. */
    @JvmStatic fun stripSeparators(text: String): String {
        val plain = text.replace("\u00a0", "")
        return if (AppConfig.decimalSeparator == DecimalSeparator.Comma) {
            plain.replace(".", "").replace(",", ".")
        } else {
            plain.replace(",", "")
        }
    }

    /** 15 significant digits; E notation from 1E15 up and below 1E-10. */
    private fun plain(value: Double, significant: Int = 15): String {
        val number = BigDecimal(value.toString()).round(MathContext(significant)).stripTrailingZeros()
        val size = number.abs()
        if (number.signum() != 0 && (size >= BigDecimal("1E15") || size < BigDecimal("1E-10"))) {
            val exponent = number.precision() - number.scale() - 1
            return number.movePointLeft(exponent).toPlainString() + "E" + exponent
        }
        return number.toPlainString()
    }

    private fun localized(text: String) = text.replace('.', decimalMark())

    /** A value as the tape shows it, with grouping separators. */
    @JvmStatic fun formatDecimal(value: Double): String = formatText(localized(plain(value)))

    /** A value without grouping separators and without trailing zeros: 8.0 gives "8". */
    @JvmStatic fun formatCompact(value: Double): String = localized(plain(value))

    /** The right operand of a repeated operation, at the full precision of the double. */
    @JvmStatic fun formatOperand(value: Double): String =
        localized(BigDecimal(value.toString()).stripTrailingZeros().toPlainString())

    /**
     * A value in [radix] and in the form [display] says: a decimal value, degrees (12°30’0”) or a
     * time (12:30:0; the sexagesimal mode also turns degrees into a time). Outside radix 10 the
     * value is a whole number that has to fit the bit length.
     */
    @JvmStatic fun formatValue(value: Double, radix: Int, display: NumberDisplay): String {
        if (radix != 10) {
            val bits = AppConfig.bitLength.bits
            val whole = BigDecimal(value.toString()).toBigInteger()
            if (whole.bitLength() >= bits) throw OutOfRangeException()
            val twos = if (whole.signum() < 0) whole.add(java.math.BigInteger.ONE.shiftLeft(bits)) else whole
            return twos.toString(radix).uppercase()
        }
        if (display == NumberDisplay.Value) return formatDecimal(value)
        val time = display == NumberDisplay.Time || AppConfig.sexagesimalMode == SexagesimalMode.Time
        val seconds = BigDecimal(value.toString()).abs().multiply(BigDecimal(3600)).setScale(6, RoundingMode.HALF_UP)
        val (hours, rest) = seconds.divideAndRemainder(BigDecimal(3600))
        val (minutes, second) = rest.divideAndRemainder(BigDecimal(60))
        val parts = listOf(hours, minutes, second).map { localized(it.stripTrailingZeros().toPlainString()) }
        val sign = if (value < 0) "-" else ""
        return if (time) sign + parts.joinToString(":") else "$sign${parts[0]}°${parts[1]}’${parts[2]}”"
    }

    /**
     * A value rounded to [places] decimals, with grouping separators. [mode] is "ceil", "floor", or
     * any other name for half-up ("round", "non"). The value is first cut to 12 significant digits,
     * so the error of a double (1.1 × 1000 = 1100.0000000000002) does not round up.
     */
    @JvmStatic fun formatRounded(value: Double, places: Int, mode: String): String {
        val rounding = when (mode) {
            "ceil" -> RoundingMode.CEILING
            "floor" -> RoundingMode.FLOOR
            else -> RoundingMode.HALF_UP
        }
        val number = BigDecimal(value.toString()).round(MathContext(12)).setScale(places, rounding)
        return formatText(localized(number.toPlainString()))
    }
}
