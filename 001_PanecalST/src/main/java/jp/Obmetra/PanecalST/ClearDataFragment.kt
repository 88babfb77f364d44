/*
 * Builds the clear-data screen from R.xml.clear_data, titles the host's action bar and shows its
 * up arrow, then gives each of the three entries its own ClearDataClickListener, told apart by the
 * index 0, 1 or 2.
 */
package jp.Obmetra.PanecalST

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import gc.ClearDataClickListener

class ClearDataFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.clear_data, rootKey)

        // ActionBarを取得
        val activity = activity as AppCompatActivity
        // The cast above throws if the host is not an AppCompatActivity, and ?. leaves the title
        // unset when it has no support action bar.
        activity.supportActionBar?.apply {
            title = getString(R.string.clearData)

        }

        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A key missing from the XML makes findPreference return null, so ?. skips that listener
        // without error.
        findPreference<PreferenceScreen>("clearAnsHistoryScreen")?.setOnPreferenceClickListener(
            ClearDataClickListener(this, 0)
        )

        findPreference<PreferenceScreen>("clearExpHistoryScreen")?.setOnPreferenceClickListener(
            ClearDataClickListener(this, 1)
        )

        findPreference<PreferenceScreen>("resetAllDataScreen")?.setOnPreferenceClickListener(
            ClearDataClickListener(
                this, 2
            )
        )

    }
}
