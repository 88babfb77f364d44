package jp.Obmetra.PanecalST

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference

import b3.ThemeClickListener

import r3.BaseSettingsFragment

class SettingFragment : BaseSettingsFragment() {
    /**
     * Done here so the title and up button are reapplied every time the fragment resumes, not only
     * on creation.
     */
    override fun onResume() {
        super.onResume()
        // ActionBarを取得
        val activity = activity as AppCompatActivity
        activity.supportActionBar?.apply {
            title = getString(R.string.Settings)
        }

        val activity2 = this.activity as AppCompatActivity
        activity2.supportActionBar?.setDisplayHomeAsUpEnabled(true)


    }

    override fun onCreatePreferences(rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)

        // Skipped silently if DarkTheme is absent.
        findPreference<ListPreference>("DarkTheme")?.setOnPreferenceClickListener(
            ThemeClickListener(
                22
            )
        )

    }
}
