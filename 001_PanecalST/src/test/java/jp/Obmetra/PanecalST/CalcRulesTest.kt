/*
 * Checks the calculator core without the screen: AsCalc turns a formula into RPN and a number,
 * NumberFormatter turns numbers and typed text into display strings, and HistoryStack steps back
 * through stored entries. Each test calls these directly. Some tests change AppConfig settings,
 * such as the multiply mode, the bit length or the separators, and the later calls in the same
 * test read those settings.
 */
package jp.Obmetra.PanecalST

import calc.AppConfig
import calc.DecimalSeparator
import calc.GroupingSeparator
import calc.HistoryStack
import calc.NumberDisplay
import calc.OutOfRangeException
import calc.OverflowException
import calc.SyntaxErrorException
import format.NumberFormatter
import n6.ArrowException
import n6.EqualsSignException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import r.MultiplyMode

/** The rules that the tape's jobs rest on: evaluator, formatting and history. */
@RunWith(RobolectricTestRunner::class)
class CalcRulesTest : TapeTestBase() {
    private fun calc(formula: String) = AsCalc.calculate(formula)

    @Test
    fun priorityOrdersTheRpn() {
        // calculate leaves the RPN of the formula in AsCalc.output. 4^2 is emitted first, then ×,
        // then +, so the value is 2+3×16 = 50.
        AsCalc.calculate("2+3×4^2")
        assertEquals(listOf("2", "3", "4", "2", "^", "×", "+"), AsCalc.output.map { it.toString() })
        assertEquals(50.0, calc("2+3×4^2"), 0.0)
        // Subtraction runs left to right: (8-4)-3 = 1, not 8-(4-3) = 6.
        assertEquals(1.0, calc("8-4-3"), 0.0)
        // A number written before √ multiplies the root: 2·√4 = 2·2 = 4.
        assertEquals(4.0, calc("2√4"), 0.0)
        assertEquals(0.125, calc("2^-3"), 0.0)
        // By default the implied product binds first, so this is 6÷(2·3) = 1. The Cross mode reads
        // it as 6÷2×3 = 9.
        assertEquals(1.0, calc("6÷2(3)"), 0.0)
        AppConfig.implicitMultiply = MultiplyMode.Cross
        assertEquals(9.0, calc("6÷2(3)"), 0.0)
    }

    @Test
    fun normalizeRewrites() {
        // Worked rewrites: 12°30’ is wrapped for DEG, and a double minus becomes minus a negative
        // one times the number. log2(x) becomes a quotient of two logs, and adjacent factors get
        // the ・ product sign. Each exponent of a chained power is bracketed, and × is moved ahead
        // of ÷.
        assertEquals("DEG(12°30°0°)", AsCalc.normalize("12°30’"))
        assertEquals("3-(-1)・2", AsCalc.normalize("3--2"))
        assertEquals("log(8)÷log(2)", AsCalc.normalize("log2(8)"))
        assertEquals("2・π・π", AsCalc.normalize("2ππ"))
        assertEquals("2^(3)^(4)", AsCalc.normalize("2^3^4"))
        assertEquals("8×4÷2", AsCalc.normalize("8÷2×4"))
        // A missing ")" is added at the end, and an unmatched ")" gets its "(" added at the start.
        assertEquals("(1+2)", AsCalc.normalize("(1+2"))
        assertEquals("(2)", AsCalc.balanceParentheses("2)"))
        // Degrees and minutes combine as 12 + 30/60 = 12.5.
        assertEquals(12.5, calc("12°30’"), 1e-12)
    }

    @Test
    fun rejections() {
        // = and → each raise their own exception. The malformed inputs that follow all raise
        // SyntaxErrorException: a second decimal point, a trailing operator, an unknown sign, a
        // function without brackets and a bare percent.
        assertThrows(EqualsSignException::class.java) { calc("1=2") }
        assertThrows(ArrowException::class.java) { calc("1→Ｍ") }
        assertThrows(SyntaxErrorException::class.java) { calc("1.2.3") }
        assertThrows(SyntaxErrorException::class.java) { calc("1+") }
        assertThrows(SyntaxErrorException::class.java) { calc("2#3") }
        assertThrows(SyntaxErrorException::class.java) { calc("sin30") }
        assertThrows(SyntaxErrorException::class.java) { calc("5%") }
        // every stage after = and → reports its failure as a syntax error
        assertThrows(SyntaxErrorException::class.java) { calc("9E999") }
        // 10^400 is beyond the largest double (about 1.8E308).
        assertThrows(OverflowException::class.java) { calc("10^400") }
    }

    @Test
    fun percentAndENotation() {
        // A percent after + or - takes that share of the left side: 100 + 100×10% = 110, and 100 -
        // 10 = 90.
        assertEquals(110.0, calc("100+10%"), 0.0)
        assertEquals(90.0, calc("100-10%"), 0.0)
        // The percents compound: 100 → 110 → 110 + 11 = 121.
        assertEquals(121.0, calc("100+10%+10%"), 1e-9)
        // After × and ÷ the percent is just a hundredth: 50×0.1 = 5 and 50÷0.1 = 500.
        assertEquals(5.0, calc("50×10%"), 0.0)
        assertEquals(500.0, calc("50÷10%"), 0.0)
        // E scales by a power of ten: 2×10^-3 and 2×10^3.
        assertEquals(0.002, calc("2E-3"), 0.0)
        assertEquals(2000.0, calc("2E3"), 0.0)
    }

    @Test
    fun variablesAndTheRepeatState() {
        // Ans stands for lastFormula and Ｍ for memoryFormula, so (1+1)×(0+(5))+4 = 14.
        AppConfig.lastFormula = "1+1"
        AppConfig.memoryFormula = "0+(5)"
        assertEquals(14.0, calc("Ans×Ｍ+4"), 0.0)
        // The stored formula has Ans replaced by its own bracketed formula, while Ｍ stays as
        // written.
        assertEquals("(1+1)×Ｍ+4", AppConfig.lastFormula)
        calc("7×3-2")
        // The last operator and right operand are kept for a repeated =, here "-" and 2.
        assertEquals("-", AppConfig.lastOperator)
        assertEquals("2", AppConfig.lastOperand.toPlainString())
        // Ｍ is replaced by the bracketed memory formula before the new term is joined.
        assertEquals("(0+(5))+1", AsCalc.toMemoryFormula("Ｍ+1", "→Ｍ"))
        // The bracketed label is dropped and the grouping comma is left for evaluation to handle.
        assertEquals("1,000+5", AsCalc.prepareFormula("1,000<Tax included>+5"))
    }

    @Test
    fun formattingAndSeparators() {
        // The integer parts get grouping commas, and a leading "." gets a 0 in front.
        assertEquals("1,234,567.891+0.5", NumberFormatter.formatText("1234567.891+.5"))
        // A number with two points is left as typed.
        assertEquals("1.5.", NumberFormatter.formatText("1.5."))
        assertEquals("1,234.5", NumberFormatter.formatValue(1234.5, 10, NumberDisplay.Value))
        assertEquals("1.2E20", NumberFormatter.formatDecimal(1.2e20))
        assertEquals("12°30’0”", NumberFormatter.formatValue(12.5, 10, NumberDisplay.Degree))
        assertEquals("-1:30:0", NumberFormatter.formatValue(-1.5, 10, NumberDisplay.Time))
        // 1000/1.1 = 909.09…, which floors to 909.
        assertEquals("909", NumberFormatter.formatRounded(1000 / 1.1, 0, "floor"))
        // In double arithmetic 1.1×1000 lands slightly above 1100, yet the result is 1,100. The
        // value being ceiled is therefore not that raw double.
        assertEquals("1,100", NumberFormatter.formatRounded(1.1 * 1000, 0, "ceil"))
        // 2.345 is stored slightly below 2.345 as a double, yet it rounds up to 2.35.
        assertEquals("2.35", NumberFormatter.formatRounded(2.345, 2, "round"))
        assertEquals("FF", NumberFormatter.formatValue(255.0, 16, NumberDisplay.Value))
        AppConfig.bitLength = calc.BitLength.Bits8
        // 256 needs nine bits, so with Bits8 it is out of range. The next line restores Bits64.
        assertThrows(OutOfRangeException::class.java) { NumberFormatter.formatValue(256.0, 16, NumberDisplay.Value) }
        AppConfig.bitLength = calc.BitLength.Bits64

        // With a comma decimal point, grouping switches to ".", and stripSeparators maps back to
        // plain "1234.5".
        AppConfig.decimalSeparator = DecimalSeparator.Comma
        assertEquals("1.234,5", NumberFormatter.formatText("1234,5"))
        assertEquals("1234.5", NumberFormatter.stripSeparators("1.234,5"))
        // "1,5" is read as 1.5 under the comma setting, so the sum is 2.5.
        assertEquals(2.5, calc("1,5+1"), 0.0)
        AppConfig.groupingSeparator = GroupingSeparator.Space
        // Space grouping uses a non-breaking space (U+00A0), which countSeparators counts as one
        // separator.
        assertEquals("1\u00a0234,5", NumberFormatter.formatText("1234,5"))
        assertEquals(1, display.countSeparators("1\u00a0234,5"))
    }

    @Test
    fun historyStackEdges() {
        // An empty stack gives "" both from last() and from previous().
        val history = HistoryStack()
        assertEquals("", history.last())
        history.resetPosition()
        assertEquals("", history.previous())
        listOf("a", "b", "c").forEach(history::push)
        history.resetPosition()
        // previous() returns the newest entry first. Once the oldest is passed it returns "" and
        // leaves position at -1.
        assertEquals(listOf("c", "b", "a", ""), List(4) { history.previous() })
        assertEquals(-1, history.position)
    }
}
