/*
 * Builds the privacy screen from R.xml.privacy, titles the action bar, and uses the stored consent
 * state to decide whether to show the ad-consent entry. That entry starts outside the visible
 * privacyScreen category. It is moved into that category when the status is neither 2 nor 3, or
 * when AppConfig.forceEeaConfig is set. The policy, ad-consent and licence entries then each get a
 * PrivacyClickListener.
 */
package jp.Obmetra.PanecalST

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import da.ConsentInformationProvider

import calc.AppConfig
import gc.PrivacyClickListener

class PrivacyFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.privacy, rootKey)

        // ActionBarを取得
        val activity = activity as AppCompatActivity
        activity.supportActionBar?.apply {
            title = getString(R.string.Privacy)

        }

        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // 同意ステータスに応じて広告設定画面を追加
        val consentInformation = ConsentInformationProvider.getConsentInformation()
        // When this flag is false the stored value is never read and status is 0, which passes the
        // check below, so the entry is shown.
        val isConsentFormAvailable = synchronized(consentInformation.d) { consentInformation.f }
        val status = if (isConsentFormAvailable)
            consentInformation.a.b.getInt("consent_status", 0) else 0

        if (status != 2 && status != 3 || AppConfig.forceEeaConfig) {
            val pref = preferenceScreen.findPreference<PreferenceCategory>("privacyScreen")
            val consentAd = preferenceScreen.findPreference<PreferenceScreen>("eeaAdConsentScreen")
            if (consentAd != null) {
                // Throws if privacyScreen is absent from R.xml.privacy. The entry waits in a
                // hidden category of R.xml.privacy, and a preference has one parent at a time.
                consentAd.parent?.removePreference(consentAd)
                pref!!.addPreference(consentAd)
            }
        }


        findPreference<PreferenceScreen>("privacyPolicyScreen")?.setOnPreferenceClickListener(
            PrivacyClickListener(this, 0)
        )

        // findPreference searches nested groups, so this finds the entry whether it was moved or
        // still sits in its hidden category.
        findPreference<PreferenceScreen>("eeaAdConsentScreen")?.setOnPreferenceClickListener(
            PrivacyClickListener(this, 1)
        )

        findPreference<PreferenceScreen>("ossLicenseScreen")?.setOnPreferenceClickListener(
            PrivacyClickListener(
                this
            )
        )

    }
}
