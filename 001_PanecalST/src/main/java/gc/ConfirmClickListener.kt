/*
 * Carries out a confirmed clear. One history is emptied and both histories are rewritten to the
 * preferences, or, for all data, the tape and the calculator state in AppConfig are reset and the
 * preference file is emptied.
 */
package gc

import android.content.DialogInterface
import android.content.SharedPreferences
import calc.AppConfig
import jp.Obmetra.PanecalST.MainActivity

/**
 * OK of the clear-data confirmations. [mode] 0 clears the Ans history, 1 the expressions history,
 * 2 all data: the tape, memory, both histories and every stored preference.
 */
class ConfirmClickListener(
    private val prefs: SharedPreferences,
    private val activity: MainActivity,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                AppConfig.resultHistory.clear()
                // putHistories writes every slot and puts null past the kept entries, which
                // removes those keys, so the emptied history leaves nothing stored.
                AppConfig.putHistories(prefs.edit()).apply()
            }
            1 -> {
                AppConfig.formulaHistory.clear()
                AppConfig.putHistories(prefs.edit()).apply()
            }
            2 -> {
                activity.calcDisplay().clearAll()
                AppConfig.resultHistory.clear()
                AppConfig.formulaHistory.clear()
                AppConfig.memoryFormula = "0"
                AppConfig.memoryValue = 0.0
                AppConfig.answer = 0.0
                AppConfig.lastFormula = ""
                AppConfig.currentText = ""
                // This also drops every setting, so the next restoreState falls back to its
                // defaults.
                prefs.edit().clear().apply()
            }
        }
    }
}
