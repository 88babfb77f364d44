/*
 * Routes a clear-data click on the settings screen to the confirmation dialog that the main
 * activity held in AppConfig shows for the entry's code.
 */
package gc

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import calc.AppConfig

/** The clear-data entries: [code] 0 Ans history, 1 expressions history, 2 all data, each confirmed first. */
class ClearDataClickListener(private val fragment: PreferenceFragmentCompat, private val code: Int) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        // With no main activity set, or with an unknown code, false leaves the click unhandled.
        val main = AppConfig.mainActivity ?: return false
        when (code) {
            0 -> main.showClearAnsHistoryDialog()
            1 -> main.showClearExpressionsHistoryDialog()
            2 -> main.showClearAllDataDialog()
            else -> return false
        }
        return true
    }
}
