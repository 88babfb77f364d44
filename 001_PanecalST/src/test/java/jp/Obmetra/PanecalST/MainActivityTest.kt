/*
 * Drives MainActivity's lifecycle, key, link, touch and button handlers under Robolectric against
 * the calculator display. Each test starts from an activity built by startBehindTheChecks and
 * takes its AsDisplay. It then calls handlers such as onStart, onStop, onResume, dispatchKeyEvent
 * or handleButtonClick directly and checks the display text, AppConfig and stored preferences.
 * AppConfig is read and written without an instance, so its settings carry over between tests. The
 * @After step puts isPlusVersion back, and some tests restore the other settings they change
 * before ending.
 */
package jp.Obmetra.PanecalST

import a.DeviceUtils
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import calc.AppConfig
import gc.LicenseException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * MainActivity's jobs. Its start ends at the signing-certificate check on this host; each test
 * then does what onCreate does after its checks and drives the activity's own code from there.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    lateinit var activity: MainActivity
    lateinit var display: AsDisplay

    @Before
    fun behindTheChecks() {
        // calcDisplay() gives the AsDisplay that the key and click handlers below write into.
        activity = startBehindTheChecks()
        display = activity.calcDisplay()
    }

    @After
    fun defaults() {
        // isPlusVersion is process-wide, so a test that sets it would otherwise leak the Plus
        // behaviour into the next one.
        AppConfig.isPlusVersion = false
    }

    @Test
    fun anUnsignedStartEndsAtTheIntegrityCheck() {
        // the native check passed (it is this package) and the permissions are in the manifest
        assertSame(activity, AppConfig.mainActivity)
        // missingPermissions returns only the requested permissions that are not granted: none of
        // the two manifest ones, but CAMERA.
        assertEquals(emptyList<String>(), DeviceUtils.missingPermissions(activity, activity,
            arrayOf(android.Manifest.permission.INTERNET, "com.android.vending.CHECK_LICENSE")))
        assertEquals(listOf("android.permission.CAMERA"),
            DeviceUtils.missingPermissions(activity, activity, arrayOf("android.permission.CAMERA")))
    }

    @Test
    fun aPlusBuildOutsideAmazonFailsItsLicence() {
        AppConfig.isPlusVersion = true
        activity.getSharedPreferences(AppConfig.preferencesName(activity), 0).edit().putString("fontSize", "30").commit()
        // With isPlusVersion set, onStart throws LicenseException instead of completing.
        assertThrows(LicenseException::class.java) { activity.onStart() }
    }

    /**
     * Sends a single ACTION_DOWN with the same down and event time, repeat 0 and the given meta
     * state. There is no ACTION_UP.
     */
    private fun key(code: Int, meta: Int = 0) {
        val time = SystemClock.uptimeMillis()
        activity.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0, meta))
    }

    @Test
    fun hardwareKeys() {
        display.inputText("6")
        // STAR enters "*" as typed rather than ×, and ENTER acts as =, giving 6*7 = 42.
        key(KeyEvent.KEYCODE_STAR)
        display.inputText("7")
        key(KeyEvent.KEYCODE_ENTER)
        assertEquals("6*7\n=42\n", display.text.toString())
        display.inputText("1")
        // SHIFT goes as its own key press with no meta state, so the activity must remember it.
        // The = that follows then enters "+", while a later plain = evaluates 1+2.
        key(KeyEvent.KEYCODE_SHIFT_LEFT)
        key(KeyEvent.KEYCODE_EQUALS)
        display.inputText("2")
        key(KeyEvent.KEYCODE_EQUALS)
        assertTrue(display.text.toString().endsWith("1+2\n=3\n"))
        display.inputText("95")
        // DEL removes the last character of "95", leaving "9".
        key(KeyEvent.KEYCODE_DEL)
        assertTrue(display.text.toString().endsWith("\n9"))
        key(KeyEvent.KEYCODE_CTRL_LEFT)
        // CTRL followed by L clears the whole display.
        key(KeyEvent.KEYCODE_L)
        assertEquals("", display.text.toString())
    }

    @Test
    fun aPanecalLinkEntersItsTokensOnly() {
        // The text parameter decodes to "12×34+√4" and is entered as is.
        activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("panecal://add?text=12%C3%9734+%E2%88%9A4")))
        assertEquals("12×34+√4", display.text.toString())
        display.clearAll()
        // Neither a text of non-calculator words nor a link with another scheme adds anything.
        activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("panecal://add?text=rm%20-rf")))
        activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("other://add?text=12")))
        assertEquals("", display.text.toString())
    }

    @Test
    fun stopSavesAndStartRestoresTheState() {
        display.inputText("2")
        display.inputOperator("+")
        display.inputText("3")
        display.calculateAndShow(AppConfig.radix)
        display.inputText("7")
        AppConfig.memoryValue = 4.0
        // onStop saves the tape, memory and history. The lines after it wipe them in memory so
        // that onStart has to restore them from preferences.
        activity.onStop()
        AppConfig.displayText = ""
        AppConfig.memoryValue = 0.0
        AppConfig.formulaHistory.clear()
        activity.pref.edit().putInt("countViewOpen", 4).apply()
        activity.firstStart = true
        activity.onStart()
        assertEquals("2+3\n=5\n7", display.text.toString())
        assertEquals(4.0, AppConfig.memoryValue, 0.0)
        assertEquals("2+3", AppConfig.formulaHistory.last())
        // The stored count 4 comes back as 5, so each start adds one.
        assertEquals(5, AppConfig.countViewOpen)
    }

    @Test
    fun theMessageBoxOpensOnEveryTenthStart() {
        // With 9 stored, this start makes the count 10 and opens the message box. It is started
        // from posted work, so the looper is idled before the check.
        activity.pref.edit().putInt("countViewOpen", 9).apply()
        activity.onStart()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MsgboxActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun startAppliesTheDisplaySettings() {
        activity.pref.edit().putString("themeType", "Theme3").putString("backgroundType", "Blue")
            .putString("keepScreenOn", "Enable").putString("orientation", "Portrait")
            .putBoolean("crashReportingEnabled", true).putString("DarkTheme", "2").apply()
        activity.onStart()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(activity.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        val blue = activity.findViewById<View>(R.id.calcLayout).background as android.graphics.drawable.BitmapDrawable
        assertEquals(android.graphics.Color.rgb(30, 80, 170), blue.bitmap.getPixel(0, 0))
        assertTrue(display.background is android.graphics.drawable.BitmapDrawable)
        assertEquals(30f, display.textSize)
        // Clearing the preferences and restoring puts the process-wide night mode back to
        // follow-system, so later tests start from that default.
        activity.pref.edit().clear().apply()
        AppConfig.restoreState(activity)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun focusKeepsTheComputedFontSizeBetween25And35() {
        // A font size of 0 makes the focus handler compute a size. The size is kept within 25 to
        // 35 and saved as a string under "fontSize".
        AppConfig.fontSize = 0.0
        activity.onWindowFocusChanged(true)
        assertTrue(AppConfig.fontSize in 25.0..35.0)
        assertEquals(AppConfig.fontSize.toString(), activity.pref.getString("fontSize", null))
    }

    @Test
    fun adsFallBackToTheLocalImage() {
        activity.onResume()
        val row = activity.findViewById<LinearLayout>(R.id.TableRowAd)
        // no consent stored: the local image shows at once, in the device's language
        assertEquals(R.drawable.panecal_ads_en, shadowOf((row.getChildAt(0) as ImageView).drawable).createdFromResId)
        java.util.Locale.setDefault(java.util.Locale.JAPAN)
        activity.onResume()
        assertEquals(R.drawable.panecal_ads_jp, shadowOf((row.getChildAt(0) as ImageView).drawable).createdFromResId)
        java.util.Locale.setDefault(java.util.Locale.US)

        // A stored UMP consent status is loaded through getConsentInformation, and a Wi-Fi
        // transport is added so that onResume sees a network and puts the first banner in the row.
        activity.getSharedPreferences("ump_consent", 0).edit().putInt("consent_status", 3).apply()
        com.google.android.ump.UserMessagingPlatform.getConsentInformation(activity)
        val connectivity = activity.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork))
            .addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        activity.onResume()
        assertSame(activity.adView1, row.getChildAt(0))
        shadowOf(Looper.getMainLooper()).idle()
        // the banner failed: BannerAdListener put the secondary banner in, which failed too
        assertSame(activity.adFallbackImage, row.getChildAt(0))
        assertEquals(View.VISIBLE, activity.adFallbackImage!!.visibility)
    }

    /**
     * handleButtonClick reads only the tag, so a bare View carrying the tag stands for any key.
     */
    private fun click(tag: String) = activity.handleButtonClick(View(activity).apply { this.tag = tag })

    @Test
    fun cursorKeysHistoryDialogsAndAns() {
        for (tag in listOf("1", "+", "2", "=", "3", "×", "4", "=")) click(tag)
        assertEquals("1+2\n=3\n3×4\n=12\n", display.text.toString())
        // Text "1+2\n=3\n3×4\n=12\n" has line starts at 0, 4, 7 and 11. UP from the end (15) goes
        // to 11, then to 7.
        click("UP")
        assertEquals(11, display.selectionStart)
        click("UP")
        assertEquals(7, display.selectionStart)
        // LEFT from 7 goes to 6, just after "=3". RIGHT returns to 7, and DOWN moves to 11.
        click("LEFT")
        assertEquals(6, display.selectionStart)
        click("RIGHT")
        click("DOWN")
        assertEquals(11, display.selectionStart)
        display.setSelection(display.length())

        click("History")
        val history = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        // Formulas are listed newest first, with an empty entry after them. Choosing item 1
        // appends "1+2" to the tape.
        assertEquals(listOf("3×4", "1+2", ""), shadowOf(history).items.take(3).map { it.toString() })
        shadowOf(history).clickOnItem(1)
        assertTrue(display.text.toString().endsWith("=12\n1+2"))
        click("AC")

        click("AnsHistory")
        val answers = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        // Answers are also newest first. In Value mode ANS enters "12", and in Symbol mode it
        // appends the word "Ans".
        assertEquals(listOf("12", "3"), shadowOf(answers).items.take(2).map { it.toString() })
        click("ANS")
        assertEquals("12", display.text.toString())
        AppConfig.ansMode = calc.AnsMode.Symbol
        click("ANS")
        assertEquals("12Ans", display.text.toString())
        // The Ans mode is put back so later tests see the Value mode.
        AppConfig.ansMode = calc.AnsMode.Value
    }

    @Test
    fun touchHighlightsAndReleaseEntersTheTag() {
        val seven = activity.findViewById<Button>(R.id.button7)
        seven.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Pressing dims the key to half alpha. Releasing restores it, enters the key's tag and
        // plays the click sound.
        assertEquals(0.5f, seven.alpha)
        seven.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(1f, seven.alpha)
        assertEquals("7", display.text.toString())
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.click))
        // vibration from 1 to 399 ms only
        AppConfig.vibrationEnabled = true
        val vibrator = shadowOf(activity.vibrator)
        // A vibration of 400 ms is not played, while 100 ms is passed on as 100 ms.
        AppConfig.vibrationDuration = 400
        activity.onTouch(seven, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertFalse(vibrator.isVibrating)
        AppConfig.vibrationDuration = 100
        activity.onTouch(seven, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(100L, vibrator.milliseconds)
        AppConfig.vibrationEnabled = false
        display.clearAll()
        display.inputText("7")
        // a long press enters the second value of "-,(-)" once
        val minus = activity.findViewById<Button>(R.id.buttonSubtract)
        // After a long click, the release that follows adds no second entry, so the text is "7-".
        activity.onLongClick(minus)
        activity.onTouch(minus, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals("7-", display.text.toString())
    }
}
