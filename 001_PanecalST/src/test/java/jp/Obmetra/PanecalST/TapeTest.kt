/*
 * Presses key tags through TapeTestBase's press and compares the tape, the display's text, line by
 * line. Completing a formula adds a result line beginning with "=", and errors become result lines
 * too. AppConfig keeps the answer, memory and histories that later key presses read.
 */
package jp.Obmetra.PanecalST

import calc.AnsMode
import calc.AppConfig
import calc.SexagesimalMode
import calc.TaxDisplayMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The key jobs of the tape, run through AsDisplay, AsCalc and AppConfig as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class TapeTest : TapeTestBase() {
    @Test
    fun keysAndEqualsCommitAResultLine() {
        press("1", "+", "2", "=")
        assertEquals("1+2\n=3\n", tape)
        press("1234", "×", "1000", "=")
        // Numbers are grouped on the tape both in the formula and in the result.
        assertEquals("1+2\n=3\n1,234×1,000\n=1,234,000\n", tape)
        press("(", "1", "+", "2", ")", "×", "3", "÷", "4", "=")
        assertTrue(tape.endsWith("\n=2.25\n"))
        press("6", "÷", "2", "(", "1", "+", "2", ")", "=")
        // The implied product binds first: 6÷(2×3) = 1.
        assertTrue(tape.endsWith("\n=1\n"))
        press("200", "+", "10", "%", "=")
        // 200 + 10% of 200 = 220.
        assertTrue(tape.endsWith("\n=220\n"))
    }

    @Test
    fun equalsOnAnEmptyLineRepeatsTheLastOperation() {
        press("5", "+", "3", "=")
        press("=")
        // An = on an empty line applies the last operator and operand again: 8+3 = 11, then 11+3 =
        // 14.
        assertEquals("5+3\n=8\n=11\n", tape)
        press("=")
        assertTrue(tape.endsWith("=11\n=14\n"))
    }

    @Test
    fun errorsBecomeResultLines() {
        press("1", "÷", "0", "=")
        // Division by zero shows as a calculation error line instead of stopping the tape.
        assertEquals("1÷0\n=Calculation error\n", tape)
        press("10", "^", "400", "=")
        assertTrue(tape.endsWith("10^400\n=Overflow error\n"))
        press("2", "+", "=")
        assertTrue(tape.endsWith("\n=Calculation error\n"))
        press(".", "5", "+", "2", "+", ".", "5", "+", "1", ".", ".", "5")
        // ".5" is shown as "0.5", while the malformed "1..5" is kept as typed until = rejects it.
        assertTrue(tape.endsWith("\n0.5+2+0.5+1..5"))
        press("=")
        assertTrue(tape.endsWith("\n0.5+2+0.5+1..5\n=Calculation error\n"))
    }

    @Test
    fun editingKeys() {
        press("12", "+", "345")
        // BS removes one character and C removes the number being typed, leaving "12+".
        press("BS")
        assertEquals("12+34", tape)
        press("C")
        assertEquals("12+", tape)
        press("AC")
        assertEquals("", tape)
        press("2", "sin", "30")
        display.setSelection(4)
        // With the cursor just after "sin" in "2sin30", BS removes the whole function name, giving
        // "230".
        press("BS")
        assertEquals("230", tape)
    }

    @Test
    fun previousAndNextFormula() {
        press("1", "+", "1", "=", "2", "+", "2", "=")
        // PB steps back through the formula history, replacing the current line. DOWN steps
        // forward again.
        press("PB")
        assertTrue(tape.endsWith("=4\n2+2"))
        press("PB")
        assertTrue(tape.endsWith("=4\n1+1"))
        press("DOWN")
        assertTrue(tape.endsWith("=4\n2+2"))

    }

    @Test
    fun ansEntersTheLastAnswerAndAnsStandsForTheLastFormula() {
        press("3", "×", "4", "=")
        // An operator on an empty line starts from the last answer: in Value mode it enters "12",
        // and in Symbol mode it enters "Ans".
        press("+", "1", "=")
        assertTrue(tape.endsWith("12+1\n=13\n"))
        AppConfig.ansMode = AnsMode.Symbol
        press("+", "2", "=")
        assertTrue(tape.endsWith("Ans+2\n=15\n"))
        press("Ans", "×", "2", "=")
        // Ans evaluates the previous result: 15×2 = 30, which becomes the newest answer.
        assertTrue(tape.endsWith("Ans×2\n=30\n"))
        assertEquals("30", AppConfig.resultHistory.last())
    }

    @Test
    fun memoryKeysKeepFormulaAndValue() {
        press("5", "Ｍ+")
        assertEquals(5.0, AppConfig.memoryValue, 0.0)
        press("2", "Ｍ-")
        assertEquals(3.0, AppConfig.memoryValue, 0.0)
        // Memory keeps a formula alongside its value: 0+(5)-(2) = 3.
        assertEquals("0+(5)-(2)", AppConfig.memoryFormula)
        press("AC", "ＭＲ")
        assertEquals("3", tape)
        press("ＭＣ")
        assertEquals(0.0, AppConfig.memoryValue, 0.0)
        // ＭＣ zeroes the memory and writes a "Memory Clear" line.
        assertTrue(tape.endsWith("Memory Clear\n"))
    }

    @Test
    fun taxKeysInBothDisplayModes() {
        press("1000", "TAX1+")
        // At 10%, 1000 has a tax of 100 and a total of 1100, and the total becomes the answer.
        assertEquals("1,000\nNet taxable amount 1,000\nTax(10%) 100\nTotal 1,100\n", tape)
        assertEquals(1100.0, AppConfig.answer, 0.0)
        AppConfig.taxDisplayMode = TaxDisplayMode.Line
        press("AC", "1080", "TAX2-")
        // In Line mode only a result line is written: 1080 ÷ 1.08 = 1000.
        assertEquals("1,080\n=1,000\n", tape)
        press("AC", "1000", "TAX1-")
        // The result is 910 rather than 909 (1000÷1.1 floored). This agrees with subtracting a tax
        // of 90.9 rounded down to 90.
        assertEquals("1,000\n=910\n", tape)
    }

    @Test
    fun degreesMinutesSeconds() {
        press("12", "DMS", "30", "DMS", "+", "1", "DMS", "=")
        // Each DMS press adds the next unit mark, and the sum is shown with seconds: 12°30’ + 1° =
        // 13°30’0”.
        assertEquals("12°30’+1°\n=13°30’0”\n", tape)
        AppConfig.sexagesimalMode = SexagesimalMode.Time
        press("1", "DMS", "30", "DMS", "=")
        // In Time mode the same keys give colons, and 1:30: is shown as 1:30:0.
        assertTrue(tape.endsWith("1:30:\n=1:30:0\n"))
    }
}
