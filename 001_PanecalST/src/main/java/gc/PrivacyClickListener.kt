/*
 * Opens the privacy policy, the ad-consent form or the licences page from a settings entry. The
 * pages open in WebViewActivity through intent extras, and the consent form is loaded from the
 * User Messaging Platform and shown once it is ready.
 */
package gc

import android.content.Intent
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.ump.UserMessagingPlatform
import jp.Obmetra.PanecalST.R
import jp.Obmetra.PanecalST.WebViewActivity

/**
 * The privacy entries: [mode] 0 the privacy policy page, 1 the EEA ad-consent form, any other
 * the open-source licences page.
 */
class PrivacyClickListener(private val fragment: PreferenceFragmentCompat, private val mode: Int = 2) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = fragment.requireActivity()
        when (mode) {
            0 -> open("https://calc-maker.example/cms/privacy-policy", R.string.PrivacyPolicy, true)
            // The form is shown only when loading succeeds; a load error is ignored, and dismissal
            // does nothing further.
            1 -> UserMessagingPlatform.loadConsentForm(activity, { form -> form.show(activity) {} }, {})
            else -> open("file:///android_asset/licenses.html", R.string.OssLicenses, false)
        }
        return true
    }

    /**
     * JavaScript is passed as the text "true" or "false", and only the privacy policy turns it on.
     */
    private fun open(url: String, title: Int, javaScript: Boolean) {
        fragment.startActivity(
            Intent(fragment.requireContext(), WebViewActivity::class.java)
                .putExtra("URL", url)
                .putExtra("TITLE", fragment.getString(title))
                .putExtra("JAVASCRIPT", javaScript.toString())
        )
    }
}
