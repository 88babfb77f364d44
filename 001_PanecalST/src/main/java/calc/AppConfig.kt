package calc

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import format.NumberFormatter
import gc.ThemeType
import jp.Obmetra.PanecalST.MainActivity
import jp.Obmetra.PanecalST.R
import r.MultiplyMode
import java.math.BigDecimal

/**
 * The app's settings and the calculator's state, shared by the activity, the tape (AsDisplay) and
 * the evaluator (AsCalc). Settings come from the preferences that the settings screen writes;
 * the state is saved in onStop and restored in onStart.
 */
object AppConfig {
    // ---- settings
    @JvmStatic var decimalPlaces = 0
    @JvmStatic var roundingMode = Rounding.Floor
    @JvmStatic var resultFormat = ResultFormat.Auto
    @JvmField var taxRate1 = 10.0
    @JvmField var taxRate2 = 8.0
    @JvmField var taxDisplayMode = TaxDisplayMode.Text
    @JvmField var ansMode = AnsMode.Value
    @JvmField var decimalSeparator = DecimalSeparator.Point
    @JvmField var groupingSeparator = GroupingSeparator.Standard
    @JvmField var sexagesimalMode = SexagesimalMode.Degree
    @JvmField var keepScreenOn = KeepScreenOn.Disable
    @JvmField var clearMemoryOnReset = false
    @JvmField var implicitMultiply = MultiplyMode.Dot
    @JvmField var angleMode = 0
    @JvmField var themeType = ThemeType.Theme0
    @JvmField var backgroundType = BackgroundType.Black
    @JvmField var orientation = Orientation.Unspecified
    @JvmField var soundEnabled = true
    @JvmField var vibrationEnabled = false
    @JvmField var vibrationDuration = 30L
    @JvmField var crashReportingEnabled = false
    /** Clears the restored tape when the app is launched. */
    @JvmField var launchingApp = false
    /** Text size of the tape in dp; 0 until it is derived from the screen. */
    @JvmField var fontSize = 0.0
    @JvmField var bitLength = BitLength.Bits64
    @JvmField var radix = 10

    // ---- build and app
    @JvmField var isPlusVersion = false
    @JvmField var isAmazonBuild = false
    @JvmField var adsEnabled = true
    @JvmField var forceEeaConfig = false
    @JvmField var mainActivity: MainActivity? = null
    @JvmField var restartRequested = false
    @JvmField var touchFromLongPress = false
    @JvmField var countViewOpen = 0
    @JvmField var raterDialogAllowIndication = false
    /** The message box opens on every n-th start (remote config); 0 never. */
    @JvmField var androidInformationFrequency = 10L

    // ---- tape and calculator state
    /** The tape as of the last commit of a result. */
    @JvmField var displayText = ""
    /** The formula being typed when the app stopped. */
    @JvmField var currentText = ""
    /** Offset just after the last result line. */
    @JvmField var resultPosition = 0
    @JvmField var answer = 0.0
    @JvmField val formulaHistory = HistoryStack()
    @JvmField val resultHistory = HistoryStack()
    @JvmField var lastInput = ""
    /** The last operator the evaluator applied, and its right operand: "=" on an empty line repeats them. */
    @JvmField var lastOperator = ""
    @JvmField var lastOperand: BigDecimal = BigDecimal.ZERO
    /** The last formula calculated, with Ans expanded; "Ans" in a formula stands for it. */
    @JvmField var lastFormula = ""
    /** Memory as a formula ("Ｍ" in a formula stands for it) and as a value. */
    @JvmField var memoryFormula = "0"
    @JvmField var memoryValue = 0.0

    @JvmStatic fun setMemoryFormula(formula: String) {
        memoryFormula = formula
    }

    @JvmStatic fun setLastResult(result: String) {
        lastOperand = BigDecimal(NumberFormatter.stripSeparators(result))
    }

    @JvmStatic fun getRepeatBase(): String = NumberFormatter.formatOperand(answer)

    @JvmStatic fun getRepeatOperand(): BigDecimal = lastOperand

    fun recordToken(token: String) {
        lastOperator = token
    }

    /** The preference file of this build (the settings screen writes the same one). */
    @JvmStatic @JvmName("getPreferencesName")
    fun preferencesName(context: Context): String =
        context.getString(if (isPlusVersion) R.string.PanecalST_Plus else R.string.PanecalST) + "_preferences"

    @JvmStatic fun restoreState(context: Context) {
        val p = context.getSharedPreferences(preferencesName(context), Context.MODE_PRIVATE)
        fun text(key: String, default: String) = p.getString(key, null) ?: default
        // a missing key (never set, or cleared) gives the settings screen's default
        decimalPlaces = text("decimalPlaces", "0").toInt()
        roundingMode = Rounding.valueOf(text("roundingMode", "Floor"))
        resultFormat = ResultFormat.valueOf(text("resultFormat", "Auto"))
        taxRate1 = text("taxRate1", "10").toDouble()
        taxRate2 = text("taxRate2", "8").toDouble()
        taxDisplayMode = TaxDisplayMode.valueOf(text("taxDisplayMode", "Text"))
        ansMode = AnsMode.valueOf(text("ansMode", "Value"))
        decimalSeparator = DecimalSeparator.valueOf(text("decimalSeparator", "Point"))
        groupingSeparator = GroupingSeparator.valueOf(text("groupingSeparator", "Standard"))
        sexagesimalMode = SexagesimalMode.valueOf(text("sexagesimalMode", "Degree"))
        keepScreenOn = KeepScreenOn.valueOf(text("keepScreenOn", "Disable"))
        implicitMultiply = MultiplyMode.valueOf(text("implicitMultiply", "Dot"))
        themeType = ThemeType.valueOf(text("themeType", "Theme0"))
        // the settings screen's DarkTheme list keeps AppCompatDelegate's night mode number
        AppCompatDelegate.setDefaultNightMode(text("DarkTheme", "-1").toInt())
        backgroundType = BackgroundType.valueOf(text("backgroundType", "Black"))
        orientation = Orientation.valueOf(text("orientation", "Unspecified"))
        vibrationDuration = text("vibrationDuration", "30").toLong()
        fontSize = text("fontSize", "0").toDouble()
        clearMemoryOnReset = p.getBoolean("clearMemoryOnReset", false)
        soundEnabled = p.getBoolean("soundEnabled", true)
        vibrationEnabled = p.getBoolean("vibrationEnabled", false)
        crashReportingEnabled = p.getBoolean("crashReportingEnabled", false)
        launchingApp = p.getBoolean("launchingApp", false)

        memoryFormula = text("memoryFormula", "0")
        memoryValue = text("Memory", "0").toDouble()
        answer = text("answer", "0").toDouble()
        lastFormula = text("lastFormula", "")
        resultPosition = p.getInt("resultPosition", 0)
        for ((key, history) in listOf(FORMULA_KEY to formulaHistory, RESULT_KEY to resultHistory)) {
            history.clear()
            generateSequence(0) { it + 1 }.map { p.getString("$key$it", null) }.takeWhile { it != null }
                .forEach { history.push(it!!) }
            history.resetPosition()
        }
    }

    private const val FORMULA_KEY = "PbHistory"
    private const val RESULT_KEY = "AnsHistory"

    /** Stores both histories: the newest 20 formulas as PbHistory0.., the newest 10 results as AnsHistory0.., oldest first. */
    fun putHistories(editor: SharedPreferences.Editor): SharedPreferences.Editor {
        for ((key, history, count) in listOf(Triple(FORMULA_KEY, formulaHistory, 20), Triple(RESULT_KEY, resultHistory, 10))) {
            val kept = history.toList().takeLast(count)
            for (i in 0 until count) editor.putString("$key$i", kept.getOrNull(i))
        }
        return editor
    }

    @JvmStatic fun saveState(context: Context) {
        putHistories(context.getSharedPreferences(preferencesName(context), Context.MODE_PRIVATE).edit())
            .putString("lastTextLines", displayText)
            .putString("currentText", currentText)
            .putString("memoryFormula", memoryFormula)
            .putString("Memory", "$memoryValue")
            .putString("answer", "$answer")
            .putString("lastFormula", lastFormula)
            .putInt("resultPosition", resultPosition)
            .apply()
    }
}
