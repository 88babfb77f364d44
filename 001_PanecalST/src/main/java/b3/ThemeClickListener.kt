package b3

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference

/**
 * The DarkTheme list: once a choice is made it becomes the app's night mode (the entry values
 * are AppCompatDelegate's MODE_NIGHT_* numbers). [code] identifies the list.
 */
class ThemeClickListener(val code: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        preference.setOnPreferenceChangeListener { _, value ->
            AppCompatDelegate.setDefaultNightMode(value.toString().toInt())
            true
        }
        // false: the list still opens its choice dialog
        return false
    }
}
