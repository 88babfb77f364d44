package jp.Obmetra.PanecalST

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import org.robolectric.RuntimeEnvironment
import calc.AppConfig
import org.junit.Before

/**
 * The tape as the app joins it after MainActivity's start checks: AsDisplay on the real
 * R.layout.main, with the native library loaded as MainActivity loads it. [press] makes the same
 * calls that MainActivity.handleButtonClick makes for a key's tag.
 */
abstract class TapeTestBase {
    lateinit var layout: View
    lateinit var display: AsDisplay

    @Before
    fun inflateTape() {
        System.loadLibrary("PanecalST")
        // the settings and state of a fresh install
        AppConfig.restoreState(RuntimeEnvironment.getApplication())
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        layout = LayoutInflater.from(context).inflate(R.layout.main, null)
        display = layout.findViewById(R.id.display)
        display.clearAll()
    }

    fun press(vararg tags: String) {
        for (tag in tags) when (tag) {
            "+", "-", "/", "×", "÷" -> display.inputOperator(tag)
            "=" -> display.calculateAndShow(AppConfig.radix)
            "AC" -> display.clearAll()
            "C" -> display.deleteToken()
            "BS" -> display.backspace()
            "PB" -> display.historyBack()
            "DOWN" -> display.historyForward()
            "DMS" -> display.pressEquals()
            "TAX1+", "TAX1-", "TAX2+", "TAX2-" -> display.calculateTax(tag)
            "Ｍ+", "Ｍ-", "ＭＣ", "ＭＲ" -> display.memoryOperation(tag, display.currentFormula)
            else -> display.inputText(tag)
        }
    }

    val tape: String get() = display.text.toString()
}
