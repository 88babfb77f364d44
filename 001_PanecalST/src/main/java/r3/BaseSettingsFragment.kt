package r3

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

/** The settings screens' base: a PreferenceFragmentCompat whose screens are built from the root key alone. */
abstract class BaseSettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) = onCreatePreferences(rootKey)

    abstract fun onCreatePreferences(rootKey: String?)
}
