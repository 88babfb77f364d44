/*
 * Starts the settings, message box, web page and help activities with Robolectric and works their
 * preferences, dialogs and buttons. Settings tests reach the PreferenceFragmentCompat hosted in
 * android.R.id.content and click entries through onPreferenceTreeClick. They then idle the main
 * looper so that fragment changes and posted work finish before each check. AppConfig, the night
 * mode, the consent provider's flag and the default locale are all process-wide, so the @After
 * step resets them for the next test.
 */
package jp.Obmetra.PanecalST

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import calc.AppConfig
import calc.Rounding
import da.ConsentInformationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** The screens other than the calculator, each started as the host starts it. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @After
    fun defaults() {
        AppConfig.isPlusVersion = false
        AppConfig.roundingMode = Rounding.Floor
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        ConsentInformationProvider.instance().f = false
        Locale.setDefault(Locale.US)
    }

    /**
     * Runs the tasks queued on the main looper, including fragment transactions and posted or
     * delayed work that is due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The looper is idled after setup so that the settings fragment is attached before a test
     * looks it up.
     */
    private fun config(): Config = Robolectric.buildActivity(Config::class.java).setup().get().also { idle() }

    private fun Config.fragment() = supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat

    /**
     * Throws a NullPointerException through !! when the current fragment has no preference with
     * that key.
     */
    private fun <T : Preference> Config.find(key: String): T = fragment().findPreference<T>(key)!!

    /**
     * Clicks the entry the way the list does, then idles so that a fragment it opens replaces the
     * current one.
     */
    private fun Config.open(key: String) {
        fragment().onPreferenceTreeClick(find(key))
        idle()
    }

    @Test
    fun settingsHostTheirScreensAndStoreWhatAppConfigReads() {
        val config = config()
        assertTrue(config.fragment() is SettingFragment)
        assertEquals("Settings", config.supportActionBar!!.title)
        assertTrue(config.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)

        // Setting the ListPreference value stores it, and restoreState reads that stored value
        // back into AppConfig.
        config.find<ListPreference>("roundingMode").value = "Ceil"
        AppConfig.restoreState(config)
        assertEquals(Rounding.Ceil, AppConfig.roundingMode)

        config.open("clearData")
        assertTrue(config.fragment() is ClearDataFragment)
        // Navigating up pops the clear-data screen and returns to the settings list.
        config.onSupportNavigateUp()
        idle()
        assertTrue(config.fragment() is SettingFragment)

        // last: a new night mode recreates the activities
        val theme = config.find<ListPreference>("DarkTheme")
        theme.performClick()
        // callChangeListener runs the preference's listener directly with "2", which sets
        // MODE_NIGHT_YES.
        theme.callChangeListener("2")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun privacyEntriesOpenTheirPagesAndTheConsentEntryFollowsTheRule() {
        val config = config()
        config.open("privacy")
        assertTrue(config.fragment() is PrivacyFragment)
        val consent = config.find<Preference>("eeaAdConsentScreen")
        // Without stored consent the consent entry sits in the visible privacy screen.
        assertEquals("privacyScreen", consent.parent!!.key)

        config.find<Preference>("privacyPolicyScreen").performClick()
        // The policy entry starts WebViewActivity with the page address in "URL" and its heading
        // in "TITLE".
        val policy = shadowOf(config).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, policy.component!!.className)
        assertEquals("https://calc-maker.example/cms/privacy-policy", policy.getStringExtra("URL"))
        assertEquals("Privacy policy", policy.getStringExtra("TITLE"))
        config.find<Preference>("ossLicenseScreen").performClick()
        // The licence entry points the same activity at a bundled asset page.
        assertEquals("file:///android_asset/licenses.html", shadowOf(config).nextStartedActivity.getStringExtra("URL"))

        consent.performClick()
        assertNotNull(ShadowDialog.getLatestDialog())

        // consent obtained: the entry stays out of the list
        val provider = ConsentInformationProvider.instance()
        com.google.android.ump.UserMessagingPlatform.getConsentInformation(config)
        // A stored consent status plus the provider's f set to true moves the entry to the hidden
        // screen when the privacy screen opens again. The stored status is cleared at the end so
        // the next test starts without it.
        provider.a.b!!.edit().putInt("consent_status", 3).commit()
        provider.f = true
        config.onSupportNavigateUp()
        idle()
        config.open("privacy")
        assertEquals("hiddenScreen", config.find<Preference>("eeaAdConsentScreen").parent!!.key)
        provider.a.b!!.edit().clear().commit()
    }

    @Test
    fun clearDataEntriesConfirmAndClearExactlyTheirData() {
        // The main activity is started so that saveState and the clear actions have its
        // preferences and display to work on.
        val main = startBehindTheChecks()
        val config = config()
        config.open("clearData")
        // Clicks the entry, presses the chosen dialog button and idles so that the clearing
        // finishes before the checks.
        fun confirm(key: String, button: Int) {
            config.find<Preference>(key).performClick()
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            dialog.getButton(button).performClick()
            idle()
        }
        AppConfig.resultHistory.push("5")
        AppConfig.formulaHistory.push("2+3")
        AppConfig.saveState(main)
        // The negative button leaves the answer history alone, so its one entry remains.
        confirm("clearAnsHistoryScreen", AlertDialog.BUTTON_NEGATIVE)
        assertEquals(1, AppConfig.resultHistory.size())
        confirm("clearAnsHistoryScreen", AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, AppConfig.resultHistory.size())
        // Clearing the answers removes only the answer keys: the formula history's "PbHistory0"
        // stays until its own entry is confirmed.
        assertFalse(main.pref.contains("AnsHistory0"))
        assertEquals("2+3", main.pref.getString("PbHistory0", null))
        confirm("clearExpHistoryScreen", AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, AppConfig.formulaHistory.size())
        assertFalse(main.pref.contains("PbHistory0"))

        main.calcDisplay().inputText("12")
        AppConfig.memoryValue = 3.0
        main.pref.edit().putString("taxRate1", "8").commit()
        // Reset all empties the display and memory and removes every stored preference, shown here
        // by the tax rate.
        confirm("resetAllDataScreen", AlertDialog.BUTTON_POSITIVE)
        assertEquals("", main.calcDisplay().text.toString())
        assertEquals(0.0, AppConfig.memoryValue, 0.0)
        assertFalse(main.pref.contains("taxRate1"))
    }

    @Test
    fun theFreeMessageBoxEnablesCloseAfterTheDelayAndUpgradeOpensTheStore() {
        val main = startBehindTheChecks()
        val controller = Robolectric.buildActivity(MsgboxActivity::class.java).setup()
        val box = controller.get()
        assertEquals("Calculator　PanecalST", box.findViewById<TextView>(R.id.dialogTitle).text.toString())
        assertTrue(box.findViewById<TextView>(R.id.message).text.endsWith("The Plus version has no ads."))
        val close = box.findViewById<Button>(R.id.btClose_Free)
        // At first the close button is not clickable and Back does not finish the box.
        assertFalse(close.isClickable)
        box.onBackPressed()
        assertFalse(box.isFinishing)

        // Real time passes first, and then the looper runs the tasks that are due, which make
        // close clickable and allow Back.
        Thread.sleep(1800)
        idle()
        assertTrue(close.isClickable)
        assertTrue(box.backAllowed)

        // The store page is started through the main activity, whose shadow records the intent,
        // and the box finishes.
        box.btUpgrade(box.findViewById(R.id.btUpgrade_Plus))
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=jp.Obmetra.PanecalSTPlus", store.dataString)
        assertTrue(box.isFinishing)
    }

    @Test
    fun thePlusMessageBoxClosesAtOnce() {
        AppConfig.isPlusVersion = true
        val box = Robolectric.buildActivity(MsgboxActivity::class.java).setup().get()
        // In the Plus build the title changes, close is visible, upgrade is hidden, and Back
        // finishes at once.
        assertEquals("Calculator　PanecalST Plus", box.findViewById<TextView>(R.id.dialogTitle).text.toString())
        assertEquals(View.VISIBLE, box.findViewById<Button>(R.id.btClose_Plus).visibility)
        assertEquals(View.INVISIBLE, box.findViewById<Button>(R.id.btUpgrade_Plus).visibility)
        box.onBackPressed()
        assertTrue(box.isFinishing)
    }

    @Test
    fun theWebViewLoadsTheGivenPage() {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("URL", "https://example.org/").putExtra("TITLE", "Page").putExtra("JAVASCRIPT", "true")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals("https://example.org/", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals("Page", page.supportActionBar!!.title)
        page.onSupportNavigateUp()
        assertTrue(page.isFinishing)
    }

    @Test
    fun helpLoadsThePageOfTheCountry() {
        // The help activity is found through its window, and the page it loaded is read from the
        // WebView.
        fun helpPage() = shadowOf(Robolectric.buildActivity(Help::class.java).setup().get().window.decorView
            .let { (it as android.view.ViewGroup).findViewWithWebView() }).lastLoadedUrl
        // The page follows the default locale: English under US, Japanese under JAPAN.
        assertEquals("file:///android_asset/help_PanecalST_EN.html", helpPage())
        Locale.setDefault(Locale.JAPAN)
        assertEquals("file:///android_asset/help_PanecalST_JP.html", helpPage())
    }

    /**
     * Searches depth first. A child group without a WebView throws, runCatching drops that error,
     * and the search goes on with the next sibling. It throws only if the whole tree has no
     * WebView.
     */
    private fun android.view.ViewGroup.findViewWithWebView(): WebView {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is WebView) return child
            if (child is android.view.ViewGroup) runCatching { return child.findViewWithWebView() }
        }
        throw NoSuchElementException()
    }
}
