/*
 * Builds the settings screen from R.xml.settings and attaches a ThemeClickListener, built with 22,
 * to the DarkTheme list.
 */
package jp.Obmetra.PanecalST

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat

import b3.ThemeClickListener

class SettingFragment : PreferenceFragmentCompat() {
    /**
     * The title and up arrow are set here rather than in onCreatePreferences, so they are applied
     * again on every resume, including a return to this screen.
     */
    override fun onResume() {
        super.onResume()
        // ActionBarを取得
        val activity = activity as AppCompatActivity
        activity.supportActionBar?.apply {
            title = getString(R.string.Settings)
        }

        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)


    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)

        findPreference<ListPreference>("DarkTheme")?.setOnPreferenceClickListener(
            ThemeClickListener(
                22
            )
        )

    }
}
