/*
 * Exercises two flows on a plain Activity: LicenseChecker's dialogs and the consent form's close
 * handler. Dialog checks use Robolectric's record of the latest AlertDialog. Consent checks read
 * the app's default shared preferences file to see what ConsentFormHandler stored.
 */
package jp.Obmetra.PanecalST

import android.app.Activity
import android.content.Context
import com.google.ads.consent.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The earlier version's licence check and consent flow (the ad chain is in MainActivityTest). */
@RunWith(RobolectricTestRunner::class)
class EarlierVersionTest {
    /**
     * A fresh host Activity is built for each test by start().
     */
    lateinit var activity: Activity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Only a showing, non-cancelable dialog counts. It is dismissed because getLatestAlertDialog
     * keeps returning the same dialog, and an old one still showing would be counted again.
     */
    private fun licenceDialogShown(): Boolean {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() ?: return false
        val shown = dialog.isShowing && !shadowOf(dialog).isCancelable
        dialog.dismiss()
        return shown
    }

    @Test
    fun aDeniedLicencePassesOnlyAfterAnAllowedCheckAndOnlyFiftyTimes() {
        // On a new checker, b() alone brings up the "License" dialog.
        val checker = LicenseChecker(activity)
        checker.b()
        assertTrue(licenceDialogShown())
        assertEquals("License", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // After a(), exactly fifty calls to b() pass without a dialog, and the fifty-first shows
        // it again.
        checker.a()
        repeat(50) {
            checker.b()
            assertFalse(licenceDialogShown())
        }
        checker.b()
        assertTrue(licenceDialogShown())
    }

    @Test
    fun aCheckErrorShowsItsName() {
        // a(6) leads to a non-cancelable dialog whose message is the error's name.
        LicenseChecker(activity).a(6)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("ERROR_MISSING_PERMISSION", shadowOf(dialog).message)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun theConsentFormStoresTheChosenStatus() {
        PrivacyConsentManager.loadConsentForm(activity, activity)
        assertNotNull(PrivacyConsentManager.consentForm)
        val prefs = activity.getSharedPreferences("jp.Obmetra.PanecalST_preferences", Context.MODE_PRIVATE)
        // Nothing is stored before the form closes.
        assertNull(prefs.getString("ConsentStatus", null))
        // Closing with NON_PERSONALIZED and false stores the status by its name and leaves the
        // activity running.
        ConsentFormHandler(activity).onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false)
        assertEquals("NON_PERSONALIZED", prefs.getString("ConsentStatus", null))
        assertFalse(activity.isFinishing)

        // Closing with UNKNOWN and true starts a view of the Plus store page and finishes the
        // activity.
        ConsentFormHandler(activity).onConsentFormClosed(ConsentStatus.UNKNOWN, true)
        assertEquals("https://play.google.com/store/apps/details?id=jp.Obmetra.PanecalSTPlus",
            shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }
}
