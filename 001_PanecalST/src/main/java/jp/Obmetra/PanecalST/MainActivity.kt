/*
 * Runs the calculator's main screen. At creation it checks a native routine, the granted
 * permissions and the package's signing certificate, builds the key pad from the main layout, and
 * routes each button touch, long press and hardware key into the AsDisplay view, which does the
 * input and the calculation. State shared with other screens and listeners lives in AppConfig:
 * onStart reads it back, onStop saves it, and flags such as restartRequested and
 * touchFromLongPress carry information from one call to the next. In the free edition, onResume
 * rebuilds the banner row, and onStart sets up the ad SDKs and Firebase Remote Config.
 * onWindowFocusChanged sizes the display area, its padding and its font once the window has real
 * dimensions.
 */
package jp.Obmetra.PanecalST

import a.DeviceUtils

import ae.ViewUtils

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.children

import cc.VibrationHelper

import com.facebook.ads.AdSettings
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import da.ConsentInformationProvider

import e5.MobileAds
import e5.MobileAdsConfig

import ed.AppIntegrityException

import calc.AppConfig
import gc.CalculationException
import gc.ConfirmClickListener
import gc.ConsentStatusHolder
import gc.ConsentUpdateListener
import gc.HistoryDialogListener
import gc.LicenseException
import calc.OutOfRangeException
import gc.SignType
import calc.SyntaxErrorException
import gc.ThemeType
import calc.NumberDisplay

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import format.NumberFormatter

/**
 * Acts as its own touch and long-click listener for every key button, so one pair of methods
 * serves the whole pad. onTouch gives press feedback on ACTION_DOWN and inputs the key on release.
 * onLongClick inputs the second value of a two-value tag.
 */
class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnLongClickListener {

    /**
     * The native library has to be loaded before onCreate calls ca(). Loading it in the instance
     * initializer does that for each activity instance; once the library is in the process, later
     * calls find it already loaded. A library that can't be found fails construction with
     * UnsatisfiedLinkError.
     */
    init {
        System.loadLibrary("PanecalST")
    }

    // Native check; a failure is treated as an integrity error
    private external fun ca()

    /**
     * Log tag for this activity's debug messages.
     */
    val tag = "MainActivity"
    /**
     * Preferences file chosen in onCreate by edition: the Plus package-name string or the free
     * one, with "_preferences" appended. onWindowFocusChanged writes the computed font size here.
     */
    lateinit var pref: SharedPreferences
    /**
     * Primary banner. Each onResume of the free edition creates it afresh and destroys the
     * previous one first; it is lateinit, so reading it before the first free-edition onResume
     * throws.
     */
    lateinit var adView1: AdView
    /**
     * Second banner. It is created, destroyed, paused and resumed together with adView1.
     */
    lateinit var adView2: AdView
    /**
     * Shown in the ad row when consent forbids ads or no usable network is found. It stays null
     * until the first free-edition onResume.
     */
    var adFallbackImage: ImageView? = null
    /**
     * Assigned only in the free edition's onStart.
     */
    lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Modifier state kept across key events. A Ctrl or Shift key-down in handleKeyDown sets it,
     * and the matching key-up in dispatchKeyEvent clears it. Ctrl+L uses it to clear the display,
     * and Shift+= uses it to type a plus.
     */
    var ctrlPressed = false
    var shiftPressed = false
    lateinit var soundPool: SoundPool
    /**
     * Sound ID returned by SoundPool.load. With Delegates.notNull, a read before onCreate assigns
     * it throws IllegalStateException.
     */
    var clickSound: Int by Delegates.notNull()
    /**
     * True from onCreate until the first onStart has restored the last formula. The restore
     * therefore runs once per activity instance, not on every return to the screen.
     */
    var firstStart = false
    /**
     * onCreate replaces this with the type matched from the signing certificate.
     */
    var signType = SignType.Debug
    /**
     * The calculator display. Every input, memory, history and calculation action of this class
     * goes through it.
     */
    private lateinit var display: AsDisplay

    // Kept for the earlier version's key and dialog listeners (see README)
    /** The signing certificate's text; DivideKeyTouchListener stops the app when it is empty. */
    @JvmField var signatureSource = ""
    /** The 0 key sends "00" and the 00 key "0". */
    @JvmField var swapZeroKeys = false
    /** HistoryPrevClickListener acts only while this is false. */
    @JvmField var historyPrevDisabled = false
    /** Index of the formula that the earlier history keys show. */
    @JvmField var historyIndex = 0
    /** The expressions history as its long-press dialog lists it, newest first. */
    @JvmField val expressionSlots = arrayOfNulls<String>(20)
    /** Consent of the earlier consent SDK: BannerAdListener asks for non-personalised ads in the EEA. */
    @JvmField var consentStatus: ConsentStatus = ConsentStatus.UNKNOWN
    @JvmField var isEeaArea = false

    /**
     * Accessor for other classes. It throws if called before onCreate has assigned the lateinit
     * display.
     */
    fun calcDisplay(): AsDisplay = display

    /**
     * The order of steps matters here. The integrity and permission checks run first. The title
     * feature is requested before setContentView. The listeners and the display are looked up only
     * after the layout is set, since the casts on findViewById fail before that. initAds runs
     * last, after the preferences and the sound are ready.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Registers this instance globally before anything else, so code that reaches the activity
        // through AppConfig finds the current one.
        AppConfig.mainActivity = this
        firstStart = true

        try {
            // Only Exception is caught, so an Error raised from the native side passes through
            // unchanged.
            ca()
        } catch (e: Exception) {
            throw AppIntegrityException("")
        }

        // Check required permissions
        if (AppConfig.isPlusVersion) {
            // The Plus edition needs vibration and the license-check permission; the free list
            // below adds the two network permissions used for ads. A non-empty result from
            // DeviceUtils.missingPermissions stops creation.
            val requiredPermissions = arrayOf(
                Manifest.permission.VIBRATE,
                "com.android.vending.CHECK_LICENSE"
            )
            val missingPermissions = DeviceUtils.missingPermissions(this, this, requiredPermissions)
            if (!missingPermissions.isNullOrEmpty()) {
                throw AppIntegrityException("Found missing permissions")
            }
        } else {
            // Free version
            val requiredPermissions = arrayOf(
                Manifest.permission.VIBRATE,
                "com.android.vending.CHECK_LICENSE",
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE
            )
            val missingPermissions = DeviceUtils.missingPermissions(this, this, requiredPermissions)
            if (!missingPermissions.isNullOrEmpty()) {
                throw AppIntegrityException("Found missing permissions")
            }
        }
        // A version name containing "Amazon" marks an Amazon build
        if ("6.2.5".contains("Amazon")){
            AppConfig.isAmazonBuild = true

        }

        // REMOVE TITLEBAR: a window feature has to be requested before the content is set.
        try {
            // A failure here is only logged, and the activity keeps its default title handling.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            Log.d(tag, "Failed: supportRequestWindowFeature(Window.FEATURE_NO_TITLE)")
        }

        // Set main view
        setContentView(R.layout.main)
        // Attaches this activity as touch and long-click listener to each Button nested anywhere
        // under calcLayout. The !! throws if that view is missing or isn't a LinearLayout.
        this.setButtonListeners((this.findViewById<View>(R.id.calcLayout) as? LinearLayout)!!)
        // Focus puts the caret in the display from the start.
        display = this.findViewById<View>(R.id.display) as  AsDisplay
        display.requestFocus()

        //signType
        try {
            // GET_SIGNATURES is deprecated but still returns the signing certificates. Only the
            // first certificate is examined.
            @Suppress("DEPRECATION") val sigs = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            ).signatures

            // The certificate as hex text, or empty when there is none. Only its first 16
            // characters are compared, against three fixed prefixes; any other prefix ends
            // creation. An empty or shorter string makes substring throw, and the Throwable catch
            // below turns that into the same AppIntegrityException.
            val str = sigs?.firstOrNull()?.toCharsString() ?: ""
            if (str.substring(0, 16) != "308201e53082014e"
                && str.substring(0, 16) != "3082021b30820184"
                && str.substring(0, 16) != "308202b63082019e"
            ) {
                throw AppIntegrityException("")
            }
            // signType is reset to Unknown and then set to the type whose prefix matches; the
            // check above guarantees that one of the three does. The Amazon prefix also requires
            // an Amazon build. Its LicenseException is caught by the Throwable handler below and
            // rethrown as AppIntegrityException.
            signType = SignType.Unknown
            signatureSource = str
            if (str.substring(0, 16) == "308201e53082014e") {
                signType = SignType.Debug
            }
            if (str.substring(0, 16) == "3082021b30820184") {
                signType = SignType.GooglePlay
            }
            if (str.substring(0, 16) == "308202b63082019e") {
                signType = SignType.Amazon
                if (!AppConfig.isAmazonBuild) {
                    throw LicenseException("")
                }
            }
            Log.d("SignType=", signType.toString())
        } catch (e: Throwable) {
            throw AppIntegrityException("")
        }
        // The Plus edition is recognised by comparing the running package name with the
        // PanecalST_Plus string resource.
        if (packageName == getString((R.string.PanecalST_Plus))) {
            AppConfig.isPlusVersion = true
        }



        // The status bar is black regardless of the chosen theme.
        this.window.statusBarColor = Color.BLACK

        pref = if (AppConfig.isPlusVersion) {
            getSharedPreferences(getString(R.string.PanecalST_Plus) + "_preferences", MODE_PRIVATE)
        } else {
            getSharedPreferences(getString(R.string.PanecalST) + "_preferences", MODE_PRIVATE)
        }

        try {
            // modify Cursor Color
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[display] = R.drawable.style_cursor
        } catch (ignore: Exception) {
        }

        //region Sound loading
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()
        // With one stream, at most one click sound plays at a time.
        soundPool = SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributes)
            .build()
        // load runs asynchronously and returns the ID that onTouch plays.
        clickSound = soundPool.load(this, R.raw.click, 1)
        //endregion
    initAds()

    }

    public override fun onDestroy() {
        // The isInitialized check covers an onCreate that threw before the SoundPool was built.
        super.onDestroy()
        // Each onCreate builds its own SoundPool, so each activity releases its own.
        if (this::soundPool.isInitialized) {
            soundPool.release()
        }
    }

    /**
     * A long press sets touchFromLongPress before handling the key. handleButtonClick then picks
     * the second value of a two-value tag, and the ACTION_UP that follows in onTouch only clears
     * the flag instead of inputting the key again. Returning true consumes the long click.
     */
    override fun onLongClick(view: View): Boolean {
        AppConfig.touchFromLongPress = true
        handleButtonClick(view)
        return true
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //If this activity already exists and a new intent has arrived -
        //- the onCreate() method will not be called, but this method.
        try {
            throw NullPointerException()
        } catch (e: Exception) {
            var text = ""
            Log.d(tag, "Exception: webview.setVisibility")
            display.requestFocus()
            // Only ACTION_VIEW intents carry text. For any other action the text stays empty.
            if (Intent.ACTION_VIEW == intent.action) {
                val panecalUri = intent.data
                var url = panecalUri?.toString() ?: ""

                // Only this exact prefix is removed. A link with another scheme keeps its prefix
                // letters, which the token check below then rejects.
                if (url.contains("add?text=")) {
                    url = url.replace("panecal://add?text=", "")
                    url = url.replace(" ", "")
                    // Only the listed escapes are decoded, including the full-width letters A to F
                    // and M. Other escapes stay as %xx text; an encoded plus, for example, leaves
                    // a B behind after stripping and fails the token check.
                    url = url.replace("%5E", "^")
                    url = url.replace("%C3%B7", "÷")
                    url = url.replace("%C3%97", "×")
                    url = url.replace("%E2%88%92", "-")
                    url = url.replace("%E2%88%9A", "√")
                    url = url.replace("%EF%BC%85", "%")
                    url = url.replace("%CF%80", "π")
                    url = url.replace("%C2%B0", "°")
                    url = url.replace("%E2%80%99", "’")
                    url = url.replace("%22", "”")
                    url = url.replace("%EF%BC%87", "’")
                    url = url.replace("%EF%BC%82", "”")
                    url = url.replace("%E2%80%9D", "”")
                    url = url.replace("%EF%BC%A1", "Ａ")
                    url = url.replace("%EF%BC%A2", "Ｂ")
                    url = url.replace("%EF%BC%A3", "Ｃ")
                    url = url.replace("%EF%BC%A4", "Ｄ")
                    url = url.replace("%EF%BC%A5", "Ｅ")
                    url = url.replace("%EF%BC%A6", "Ｆ")
                    url = url.replace("%EF%BC%AD", "Ｍ")

                    // Only accept text made of calculator tokens
                    if (url.replace(" ", "")
                            .replace(".", "").replace(",", "")
                            .replace("0", "").replace("1", "").replace("2", "").replace("3", "")
                            .replace("4", "").replace("5", "").replace("6", "").replace("7", "")
                            .replace("8", "").replace("9", "")
                            .replace("(", "").replace(")", "")
                            .replace("+", "").replace("-", "").replace("×", "")
                            .replace("*", "").replace("÷", "").replace("/", "").replace("^", "")
                            .replace(
                                "√",
                                ""
                            ).replace("%", "")
                            .replace("asin", "").replace("acos", "").replace(
                                "atan",
                                ""
                            ).replace("sin", "").replace("cos", "").replace("tan", "")
                            .replace("log", "").replace("ln", "").replace("abs", "").replace("!", "")
                            .replace("P", "")
                            .replace("C", "").replace("π", "").replace("E", "")
                            .replace("Ａ", "").replace("Ｂ", "").replace("Ｃ", "").replace("Ｄ", "")
                            .replace("Ｅ", "")
                            .replace("Ｆ", "").replace("Ｍ", "").replace("°", "").replace("’", "")
                            .replace("”", "") == ""
                    ) {
                        // Reached when stripping every accepted token leaves nothing. Longer names
                        // are removed before the names they contain, asin before sin, so "asin"
                        // leaves no stray "a". Example: "3×4" reduces to "" and is accepted, while
                        // "3×x" leaves "x" and is rejected.
                        text = url
                    }
                }
            }
            // Inserts at the caret. The string is empty when the link was absent or rejected.
            display.inputText(text)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The home (up) button closes this activity; every other item goes to the default
        // handling.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onResume() {
        super.onResume()
        // Free edition only: the ad row is rebuilt on every resume. A labelled do-while(false)
        // block serves as an exit. Each failed network check breaks out to the fallback image,
        // while a successful request returns from run and skips it.
        run {
            if (!AppConfig.isPlusVersion) {
                val scale = DeviceUtils.metrics(this).density
                //
                val tableRow = this.findViewById<View>(R.id.TableRowAd) as LinearLayout
                // The row's height is set below to the banner height in dp times the density. For
                // example, 50 dp at density 3.0 gives 150 px.
                val p = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

                //AdMob
                // The banners of the previous onResume are destroyed before new ones replace them.
                if (this::adView1.isInitialized) {
                    // The old banners are released before new instances replace the references.
                    adView1.destroy()
                    adView2.destroy()
                }
                adView1 = AdView(this)
                adView1.adUnitId = "YOUR_AD_UNIT_ID"
                // adSize is recomputed on every read, so setting adView1's size and the row height
                // each measure the window again.
                adView1.setAdSize(adSize)
                // Calculate the height
                p.height = (adSize.height * scale).toInt()
                tableRow.layoutParams = p

                adView2 = AdView(this)
                adView2.adUnitId = ""
                adView2.setAdSize(adSize)

                // ImageView
                adFallbackImage = ImageView(this)
                // A languageCode() of 1 selects the _jp fallback image; any other value selects
                // the _en one.
                if (DeviceUtils.languageCode() == 1) {
                    adFallbackImage!!.setImageResource(R.drawable.panecal_ads_jp)
                } else {
                    adFallbackImage!!.setImageResource(R.drawable.panecal_ads_en)
                }

                // Load ads only when consent allows it and a network is available
                if (ConsentInformationProvider.instance().canRequestAds()) {
                loadAdsBlock@do {
                    // Check the availability of network connections
                    val connectivityManager =
                        getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23, the active network's capabilities are checked for Wi-Fi,
                        // cellular or VPN transport. No active network, or only other transports,
                        // counts as unavailable.
                        val capabilities =
                            connectivityManager?.let { it.getNetworkCapabilities(it.activeNetwork) }
                        if (capabilities != null) {
                            if (!(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                            ) {
                                break@loadAdsBlock  // network connections is unavailable
                            }
                        } else {
                            break@loadAdsBlock  // network connections is unavailable
                        }
                    } else {
                        // Before API 23, the deprecated NetworkInfo type gives the same three-way
                        // test.
                        @Suppress("DEPRECATION")
                        val info = connectivityManager?.activeNetworkInfo
                        if (info != null) {
                            @Suppress("DEPRECATION")
                            if (!(info.type == ConnectivityManager.TYPE_WIFI ||
                                        info.type == ConnectivityManager.TYPE_MOBILE ||
                                        info.type == ConnectivityManager.TYPE_VPN)
                            ) {
                                break@loadAdsBlock  // network connections is unavailable
                            }
                        } else {
                            break@loadAdsBlock  // network connections is unavailable
                        }
                    }
                    // Only adView1 is placed in the row and asked for an ad. BannerAdListener is
                    // attached after loadAd.
                    tableRow.removeAllViews()
                    tableRow.addView(adView1)

                    // Request ads
                    val adRequest = AdRequest.Builder().build()
                    adView1.loadAd(adRequest)

                    adView1.adListener = BannerAdListener(this)
                    // Leaves the run block and skips the fallback image below. The resume calls
                    // after run still execute.
                    return@run
                } while (false)
            }
                // Fallback path, reached when consent forbids ads or a network check breaks out.
                tableRow.removeAllViews()
                tableRow.addView(adFallbackImage)
                adFallbackImage?.visibility = View.VISIBLE
            }
        }
        if (!AppConfig.isPlusVersion) {
            // Pairs with the pause in onStop. In the free edition the block above assigns both
            // views before this runs.
            adView1.resume()
            adView2.resume()
        }
    }

    public override fun onStart() {
        // Restores AppConfig, and on the first start the last formula too. It then counts app
        // opens, configures Firebase and, in the free edition, the ad SDKs and Remote Config.
        // Finally it applies orientation, layout settings, margins and theme colours. Views are
        // looked up again on each start, so settings changed on the settings screen take effect on
        // return.
        super.onStart()

        // Must come before everything below that reads AppConfig settings.
        AppConfig.restoreState(this)

        if (firstStart) {
            display.clearAll()
            val prefs = getSharedPreferences(AppConfig.preferencesName(this), MODE_PRIVATE)

            // **** Last formula
            AppConfig.displayText = prefs.getString("lastTextLines", "") ?: ""
            AppConfig.currentText = prefs.getString("currentText", "") ?: ""
            AppConfig.displayText = AppConfig.displayText.replace("    ", "")
            display.inputText(AppConfig.displayText + AppConfig.currentText)
            firstStart = false
        } // if (firstStart)

        // At launch the display is cleared, unless a restart was requested; MENU requests one when
        // it opens the settings screen.
        if (AppConfig.launchingApp) {
            if (!AppConfig.restartRequested) {
                display.clearAll()
            }
        }
        try {
            val countUpForOpenApp = AppConfig.restartRequested

            // Returning from the settings screen reruns initAds and resets the flag without
            // counting. Any other start increments the stored countViewOpen, so a stored 7 becomes
            // 8 both in the preferences and in AppConfig. Failures are only logged.
            if (countUpForOpenApp) {
                initAds()
                AppConfig.restartRequested = false
            } else {
                val prefs = getSharedPreferences(AppConfig.preferencesName(this), MODE_PRIVATE)
                val editor = prefs.edit()
                AppConfig.countViewOpen = prefs.getInt("countViewOpen", 0)
                editor.putInt("countViewOpen", ++AppConfig.countViewOpen)
                editor.apply()
            }
        } catch (e: Exception) {
            Log.d(tag, "Failed: Getting countUpForOpenApp")
        }
        // **** Configuring Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this) // Obtain the Firebase Analytics instance

        // Crashlytics
        if (AppConfig.crashReportingEnabled) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } else {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(false)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        }

        if (!AppConfig.isPlusVersion) {
            if (!AppConfig.isPlusVersion) {
                // MobileAds.initialize runs on an IO coroutine, so SDK start-up doesn't hold up
                // onStart.
                CoroutineScope(Dispatchers.IO).launch {
                    com.google.android.gms.ads.MobileAds.initialize(this@MainActivity) {}
                }
                // Set test device IDs
                val testDeviceIds = listOf(
                    "6A81255FDF73480523128F71C4728B21",
                    "A3FC0F4135FA2365A7409F44B0275D61",
                    "FBAF0E0F9AAA52FDF65938BD3BEF41E8",
                    "5017F5541C794AC7A9061596F0013872",
                    "915DB9410FD974E5AA0438084B730984",
                    "D22648075BEB69CB3812570C54B51FC7",
                    "43C9FC6B42A1EA97320E4962EE895C99",
                    "834D072FE83A73C47663831C15525D5A",
                    "32B462D7C9D1A319C44A1674C05923FC",
                    "F9CB1BBEC5FB525F37EEC5E46D2733D1",
                    "FCFD7E1433E265904AED1FB2FFB6FE3E",
                    "43C9FC6B42A1EA97320E4962EE895C99",
                    "F9CB1BBEC5FB525F37EEC5E46D2733D1",
                    "915DB9410FD974E5AA0438084B730984",
                    "11150039A411853F4861F047E341CC3E",
                    "543A4CE81A22197CCB134F193E7C4EA3",
                    "7CB26B62E48419639A6E070645FF2EE1",
                    "73BF512F597D347B2C825875BD4677D6",
                    "D4AFB4E06F5BCA9F26E0AB55120012CD",
                    "11593B42357F32AA46822098902D5A59",
                    "F48CDE47A1840E04B071045587AA3539",
                    "B3EEABB8EE11C2BE770B684D95219ECB",
                    "B3EEABB8EE11C2BE770B684D95219ECB")

                // The request configuration applies to every later ad request in the process.
                com.google.android.gms.ads.MobileAds.setRequestConfiguration(
                    RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build()
                )

                // Add test devices
                AdSettings.addTestDevice("8cd606a8-62c3-45b0-818a-6cb1a397b65e")
                AdSettings.addTestDevice("ece4f44f-a055-4bd4-82d9-d34c298cca7b")

                val adsConfig = MobileAdsConfig("YOUR_APP_ID")
                adsConfig.initMode = 3
                MobileAds.initialize(this, adsConfig)
            }

            // Remote config
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            // The defaults come from AppConfig, so both keys have values before a fetch succeeds,
            // or if it never does. ConsentUpdateListener receives the fetch result and is
            // registered with this activity, so the callback is dropped once the activity stops.
            val remoteConfigDefaults = HashMap<String, Any>()
            remoteConfigDefaults["panecalST_rater_dialog_allow_indication"] =
                AppConfig.raterDialogAllowIndication
            remoteConfigDefaults["panecalST_Android_information_frequency"] =
                AppConfig.androidInformationFrequency
            mFirebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults)
            mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, ConsentUpdateListener(this))
        }

        // With the window focusable, FLAG_ALT_FOCUSABLE_IM stops it from interacting with the
        // input method, so the soft keyboard doesn't come up over the key pad while the display
        // has focus.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        // The orientation setting from AppConfig maps directly to a requested screen orientation.
        requestedOrientation = AppConfig.orientation.value

        // LoadLayoutSettings
        val mainCalcLayout = this.findViewById<View>(R.id.calcLayout) as LinearLayout
        // Applies the key settings to the pad; updateDrawables repeats this call later.
        ViewUtils.applyLayoutSettings(this, mainCalcLayout)

        // AsDisplay applies the keep-screen-on setting to the window and its own font size.
        display.applyKeepScreenOn(window)
        display.setFontSize(this)

        //Various settings for the main background
        val displayLayout = this.findViewById<View>(R.id.calcLayout) as LinearLayout
        // findViewById matches the view itself first, so displayCalcLayout is the same view as
        // displayLayout.
        val displayCalcLayout = displayLayout.findViewById<View>(R.id.calcLayout) as LinearLayout
        val displayEditText = displayLayout.findViewById<View>(R.id.display) as EditText
        val displayTableRow1 = displayLayout.findViewById<View>(R.id.tableRow1) as TableRow
        val displayTableRow2 = displayLayout.findViewById<View>(R.id.tableRow2) as TableRow
        val displayTableRow3 = displayLayout.findViewById<View>(R.id.tableRow3) as TableRow
        val displayTableRow4 = displayLayout.findViewById<View>(R.id.tableRow4) as TableRow
        val displayTableRow5 = displayLayout.findViewById<View>(R.id.tableRow5) as TableRow
        val displayTableRow6 = displayLayout.findViewById<View>(R.id.tableRow6) as TableRow
        val displayTableRow7 = displayLayout.findViewById<View>(R.id.tableRow7) as TableRow
        val displayButton0 = displayLayout.findViewById<View>(R.id.button0) as Button
        val displayButton00 = displayLayout.findViewById<View>(R.id.button00) as Button
        val displayButton1 = displayLayout.findViewById<View>(R.id.button1) as Button
        val displayButton2 = displayLayout.findViewById<View>(R.id.button2) as Button
        val displayButton3 = displayLayout.findViewById<View>(R.id.button3) as Button
        val displayButton4 = displayLayout.findViewById<View>(R.id.button4) as Button
        val displayButton5 = displayLayout.findViewById<View>(R.id.button5) as Button
        val displayButton6 = displayLayout.findViewById<View>(R.id.button6) as Button
        val displayButton7 = displayLayout.findViewById<View>(R.id.button7) as Button
        val displayButton8 = displayLayout.findViewById<View>(R.id.button8) as Button
        val displayButton9 = displayLayout.findViewById<View>(R.id.button9) as Button
        val displayButtonDot = displayLayout.findViewById<View>(R.id.buttonDot) as Button
        val displayButtonAns = displayLayout.findViewById<View>(R.id.buttonAns) as Button
        val displayButtonKakkoL = displayLayout.findViewById<View>(R.id.buttonKakkoL) as Button
        val displayButtonKakkoR = displayLayout.findViewById<View>(R.id.buttonKakkoR) as Button
        val displayButtonMultiply = displayLayout.findViewById<View>(R.id.buttonMultiply) as Button
        val displayButtonDivide = displayLayout.findViewById<View>(R.id.buttonDivide) as Button
        val displayButtonPlus = displayLayout.findViewById<View>(R.id.buttonPlus) as Button
        val displayButtonSubtract = displayLayout.findViewById<View>(R.id.buttonSubtract) as Button
        val displayButtonC = displayLayout.findViewById<View>(R.id.buttonC) as Button
        val DisplayButtonEqual = displayLayout.findViewById<View>(R.id.buttonEqual) as Button
        val DisplayButtonMp = displayLayout.findViewById<View>(R.id.buttonMp) as Button
        val DisplayButtonMm = displayLayout.findViewById<View>(R.id.buttonMm) as Button
        val DisplayButtonMR = displayLayout.findViewById<View>(R.id.buttonMR) as Button
        val DisplayButtonPercent = displayLayout.findViewById<View>(R.id.buttonPercent) as Button
        val DisplayButtonAC = displayLayout.findViewById<View>(R.id.buttonAC) as Button
        val DisplayButtonHms = displayLayout.findViewById<View>(R.id.buttonHms) as Button
        val DisplayButtonTaxm = displayLayout.findViewById<View>(R.id.buttonTaxm) as Button
        val DisplayButtonTaxp = displayLayout.findViewById<View>(R.id.buttonTaxp) as Button
        val DisplayButtonPb = displayLayout.findViewById<View>(R.id.buttonPb) as Button
        val DisplayButtonDown = displayLayout.findViewById<View>(R.id.buttonDown) as Button
        val DisplayButtonUp = displayLayout.findViewById<View>(R.id.buttonUp) as Button
        val DisplayButtonLeft = displayLayout.findViewById<View>(R.id.buttonLeft) as Button
        val DisplayButtonRight = displayLayout.findViewById<View>(R.id.buttonRight) as Button
        val DisplayButtonBs = displayLayout.findViewById<View>(R.id.buttonBs) as Button
        // pVer is one LayoutParams object shared by the display and rows 2 to 7, and
        // pTableLayoutButtons is shared by every key. A later change to either instance affects
        // all views that hold it.
        val pVer = TableLayout.LayoutParams(
            TableLayout.LayoutParams.MATCH_PARENT,
            0, 1f
        )
        val pTableRow = TableLayout.LayoutParams(
            TableLayout.LayoutParams.MATCH_PARENT,
            0, 1f
        )
        val pTableLayoutButtons = TableRow.LayoutParams(
            0,
            TableRow.LayoutParams.MATCH_PARENT,
            1f
        )
        val scale = DeviceUtils.metrics(this).density
        // Theme0 keeps every margin at zero. Other themes add a 4 dp bottom margin under the
        // display and rows 2 to 7, and 2 dp on each side of every key; at density 3.0 that is 12
        // px and 6 px. Row 1 keeps zero margins either way.
        if (AppConfig.themeType == ThemeType.Theme0) {
            //******Units: The number of pixels is obtained by the number of DPs ×scale******
            val zDpPad = (0 * scale).toInt()
            pVer.topMargin = zDpPad
            pVer.bottomMargin = zDpPad
            pVer.leftMargin = zDpPad
            pVer.rightMargin = zDpPad

            pTableRow.topMargin = zDpPad
            pTableRow.bottomMargin = zDpPad
            pTableRow.leftMargin = zDpPad
            pTableRow.rightMargin = zDpPad
            pTableLayoutButtons.leftMargin = zDpPad
            pTableLayoutButtons.rightMargin = zDpPad
        } else {
            //******Range: The number of px is calculated as the number of DP×scale******
            val zDpPad = (0 * scale).toInt()
            pVer.topMargin = zDpPad
            pVer.bottomMargin = (4 * scale).toInt()
            pVer.leftMargin = zDpPad
            pVer.rightMargin = zDpPad
            pTableRow.topMargin = zDpPad
            pTableRow.bottomMargin = zDpPad
            pTableRow.leftMargin = zDpPad
            pTableRow.rightMargin = zDpPad
            pTableLayoutButtons.leftMargin = (2 * scale).toInt()
            pTableLayoutButtons.rightMargin = pTableLayoutButtons.leftMargin
        }
        displayEditText.layoutParams = pVer
        displayTableRow1.layoutParams = pTableRow
        displayTableRow2.layoutParams = pVer
        displayTableRow3.layoutParams = pVer
        displayTableRow4.layoutParams = pVer
        displayTableRow5.layoutParams = pVer
        displayTableRow6.layoutParams = pVer
        displayTableRow7.layoutParams = pVer
        displayButton0.layoutParams = pTableLayoutButtons
        displayButton00.layoutParams = pTableLayoutButtons
        displayButton1.layoutParams = pTableLayoutButtons
        displayButton2.layoutParams = pTableLayoutButtons
        displayButton3.layoutParams = pTableLayoutButtons
        displayButton4.layoutParams = pTableLayoutButtons
        displayButton5.layoutParams = pTableLayoutButtons
        displayButton6.layoutParams = pTableLayoutButtons
        displayButton7.layoutParams = pTableLayoutButtons
        displayButton8.layoutParams = pTableLayoutButtons
        displayButton9.layoutParams = pTableLayoutButtons
        displayButtonDot.layoutParams = pTableLayoutButtons
        displayButtonAns.layoutParams = pTableLayoutButtons
        displayButtonKakkoL.layoutParams = pTableLayoutButtons
        displayButtonKakkoR.layoutParams = pTableLayoutButtons
        displayButtonMultiply.layoutParams = pTableLayoutButtons
        displayButtonDivide.layoutParams = pTableLayoutButtons
        displayButtonPlus.layoutParams = pTableLayoutButtons
        displayButtonSubtract.layoutParams = pTableLayoutButtons
        displayButtonC.layoutParams = pTableLayoutButtons
        DisplayButtonEqual.layoutParams = pTableLayoutButtons
        DisplayButtonMp.layoutParams = pTableLayoutButtons
        DisplayButtonMm.layoutParams = pTableLayoutButtons
        DisplayButtonMR.layoutParams = pTableLayoutButtons
        DisplayButtonPercent.layoutParams = pTableLayoutButtons
        DisplayButtonAC.layoutParams = pTableLayoutButtons
        DisplayButtonHms.layoutParams = pTableLayoutButtons
        DisplayButtonTaxm.layoutParams = pTableLayoutButtons
        DisplayButtonTaxp.layoutParams = pTableLayoutButtons
        DisplayButtonPb.layoutParams = pTableLayoutButtons
        DisplayButtonDown.layoutParams = pTableLayoutButtons
        DisplayButtonUp.layoutParams = pTableLayoutButtons
        DisplayButtonLeft.layoutParams = pTableLayoutButtons
        DisplayButtonRight.layoutParams = pTableLayoutButtons
        DisplayButtonBs.layoutParams = pTableLayoutButtons
        // Display colours are chosen by theme ordinal. Ordinal 0 and any ordinal above 5 get a
        // white background with dark gray text. Ordinals 1, 2 and 5 use the display_03 drawable,
        // and 3 and 4 use display_01, each with black text.
        when (AppConfig.themeType.ordinal) {
            0 -> {
                displayEditText.setBackgroundColor(Color.WHITE)
                displayEditText.setTextColor(Color.rgb(77, 77, 77))//R=77,G=77,B=77
            }
            1, 2 -> {
                displayEditText.background = ViewUtils.loadBackground(this, displayLayout, "display_03")
                displayEditText.setTextColor(Color.BLACK)
            }
            3, 4 -> {
                displayEditText.background = ViewUtils.loadBackground(this, displayLayout, "display_01")
                displayEditText.setTextColor(Color.BLACK)
            }
            5 -> {
                displayEditText.background = ViewUtils.loadBackground(this, displayLayout, "display_03")
                displayEditText.setTextColor(Color.BLACK)
            }
            else -> {
                displayEditText.setBackgroundColor(Color.WHITE)
                displayEditText.setTextColor(Color.rgb(77, 77, 77))//R=77,G=77,B=77
            }
        }
        // Background drawable by ordinal 0 to 9. Any other ordinal leaves the current background
        // in place.
        when (AppConfig.backgroundType.ordinal) {
            0 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundblack")
            1 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundblue")
            2 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundgray")
            3 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundlightgray")
            4 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundgreen")
            5 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundorange")
            6 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundpink")
            7 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundlightgreen")
            8 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundrubyred")
            9 -> displayCalcLayout.background = ViewUtils.loadBackground(this, displayLayout, "backgroundwhite")
        }
        if (!AppConfig.isAmazonBuild) {
            if (AppConfig.isPlusVersion) {
                throw LicenseException("License checker error")
            }
        }
        if (signType == SignType.Unknown) {
            throw AppIntegrityException("")
        }
    }

    public override fun onStop() {
        // Saves the unfinished formula. If AsDisplay can't produce one for any reason, an empty
        // formula is saved instead, and saveState runs either way. In the free edition the banners
        // are paused, and failures are only logged.
        super.onStop()
        try {
            AppConfig.currentText = display.getCurrentFormula() // Keep the current formula for the next start
        } catch (e: CalculationException) {
            AppConfig.currentText = ""
        } catch (e: SyntaxErrorException) {
            AppConfig.currentText = ""
        } catch (e: Exception) {
            AppConfig.currentText = ""
        }
        AppConfig.saveState(this)
        if (!AppConfig.isPlusVersion) {
            try {
                adView1.pause()
                adView2.pause()
            } catch (e: Exception) {
                Log.d(tag, "onStop = ${e.message}")
            }
        }
    }

    // Button touches: feedback on press, input on release
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        // Returning false below leaves the event to the button's own handling, which detects a
        // long press and calls onLongClick. ACTION_DOWN gives highlight, sound and vibration.
        // ACTION_UP or ACTION_CANCEL performs the input, so a cancelled touch inputs the key too.
        // The view may be null here, and handleButtonClick receives it as it is.
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (view != null) {
                        ViewUtils.highlight(this, view, true)
                        // Play the sound
                        if (AppConfig.soundEnabled) {
                            // Plays at half volume on both channels, with priority 0, no loop and
                            // normal rate.
                            soundPool.play(clickSound, 0.5f, 0.5f, 0, 0, 1f)
                        }
                        if (AppConfig.vibrationEnabled) {
                            val duration = AppConfig.vibrationDuration
                            // Vibrates only for durations of 1 to 399 ms; 0, negative values and
                            // 400 or more skip it. From API 31 the effect comes from
                            // VibrationHelper; below that the deprecated millisecond call is used.
                            if (vibrator?.hasVibrator() == true && duration in 1L..399L) {
                                try {
                                    // For Android API 31+
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        vibrator?.vibrate(VibrationHelper.createEffect(duration))
                                    } else {
                                        @Suppress("DEPRECATION")
                                        vibrator?.vibrate(duration)
                                    }
                                } catch (e: Exception) {
                                    Log.d(tag, "Vibrate = ${e.message}")
                                }
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // After a long press, onLongClick has already input the key, so the release
                    // only clears the flag.
                    if (!AppConfig.touchFromLongPress) {
                        handleButtonClick(view)
                    } else {
                        AppConfig.touchFromLongPress = false
                    }
                }
                else -> {}
            }
        }
        return false
    }

    /**
     * Looked up on each access: VibratorManager's default vibrator from API 31, the older vibrator
     * service before it.
     */
    val vibrator: Vibrator?
        get() =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
            } else {
                getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            }

    //the actions for keydown and keyup
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Keys that handleKeyDown handles are consumed. Everything else, modifier releases
        // included, continues to super.dispatchKeyEvent and so to the focused display. An
        // exception is logged, and the event still goes to super.
        try {
            if (event.action == KeyEvent.ACTION_DOWN) {
                Log.d(tag, "keycode = " + event.keyCode)
                if (handleKeyDown(event.keyCode)) {
                    return true
                }
            }
            if (event.action == KeyEvent.ACTION_UP) {
                val keyCode = event.keyCode
                if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                    shiftPressed = false
                } else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                    ctrlPressed = false
                }
            }
        } catch (e: Exception) {
            Log.d(tag, "Failed: dispatchKeyEvent(KeyEvent event)")
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns true only for operator, equals, Enter and delete keys. Shift, Ctrl and Ctrl+L return
     * false, so after their effect here those events still reach the focused view. Keys not
     * listed, such as digits, reach the display directly.
     */
    private fun handleKeyDown(keyCode: Int): Boolean {
        var result = false
        when (keyCode) {
            KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_NUMPAD_MULTIPLY -> {
                display.inputOperator("*")
                return true
            }
            // Without Ctrl, L isn't handled here and simply passes on.
            KeyEvent.KEYCODE_L -> if (ctrlPressed) {
                display.clearAll()
            }
            KeyEvent.KEYCODE_SLASH, KeyEvent.KEYCODE_NUMPAD_DIVIDE -> {
                display.inputOperator("/")
                return true
            }
            KeyEvent.KEYCODE_PLUS, KeyEvent.KEYCODE_NUMPAD_ADD -> {
                display.inputOperator("+")
                return true
            }
            KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT -> shiftPressed = true
            KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_CTRL_RIGHT -> ctrlPressed = true
            KeyEvent.KEYCODE_EQUALS -> {
                // Shift + '=' types '+'
                if (shiftPressed) {
                    display.inputOperator("+")
                    shiftPressed = false
                } else {
                    // A plain '=' calculates with the current radix, just as Enter does.
                    display.calculateAndShow(AppConfig.radix)
                }
                return true
            }
            KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> {
                display.inputOperator("-")
                return true
            }
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_NUMPAD_EQUALS -> {
                display.calculateAndShow(AppConfig.radix)
                return true
            }
            KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_FORWARD_DEL -> {
                display.backspace()
                return true
            }
        } //** end when
        return result
    }

    // Processing for pressing a button
    fun handleButtonClick(viewArg: View?) {
        // Main
        var view = viewArg
        // Clears the press highlight that onTouch set, then dispatches on the button's tag text.
        if (view != null) {
            ViewUtils.highlight(this, view, false)
        }

        display.requestFocus()
        var viewTag = view?.tag.toString()    // The button text or operator to be input
        if (viewTag.contains(",")) {
            // Tags with two values: the second one is used on long press
            val btTagSplit = viewTag.split(",")
            // Only the first two parts of the split are used. For a tag "A,B", a tap yields "A"
            // and a long press yields "B".
            viewTag =
                if (AppConfig.touchFromLongPress) btTagSplit[1]
                else btTagSplit[0]
        }
        when (viewTag) {
            "History" -> {
                val titleHistory = "Expressions history"
                display.run {
                    // The dialog lists 20 entries, newest first, read by stepping previous() from
                    // the reset position. HistoryDialogListener receives the same array with mode
                    // 1; the Ans history below uses mode 0.
                    var commands = Array(20) { "" }
                    AppConfig.formulaHistory.resetPosition()
                    for (i in 0 until 20) {
                        commands[i] = AppConfig.formulaHistory.previous().toString()
                    }
                    AlertDialog.Builder(context)
                        .setTitle(titleHistory)
                        .setItems(
                            commands,
                            HistoryDialogListener(
                                this,
                                commands,
                                1
                            )
                        )
                        .show()
                }
            }
            "reward" -> { }
            "+", "-", "/", "×", "÷"     // Operators
            -> display.inputOperator(viewTag)
            "(-)" -> {
                // Types the minus sign as plain text instead of going through inputOperator.
                display.inputText("-")
            }
            "PB" -> display.historyBack()
            "UP" -> {
                // If the caret already sits where getLineStart points, it first steps back one
                // character, so the next getLineStart call is taken from that earlier position.
                // setSafeSelection handles positions at the edges of the text.
                val selectionStart = display.selectionStart
                if(selectionStart== AsDisplay.getLineStart(display)) {
                    AsDisplay.setSafeSelection(display, selectionStart-1)
                }
                AsDisplay.setSafeSelection(display, AsDisplay.getLineStart(display))
            }
            "DOWN" -> display.historyForward()
            "LEFT" -> {
                // Moves the caret one character at a time and stops at either end of the text.
                if(display.selectionStart>0){
                    display.setSelection(display.selectionStart - 1)
                }
            }
            "RIGHT" -> {
                if(display.text.toString().length>display.selectionStart){
                    display.setSelection(display.selectionStart+1)
                }
            }
            //
            "DMS" -> display.pressEquals()
            "=" -> {
                display.calculateAndShow(AppConfig.radix)
                return
            }
            "AC" -> {
                display.clearAll()
                return
            }
            "C" -> {
                display.deleteToken()
                return
            }
            "BS" -> {
                display.backspace()
                return
            }
            "ANS" -> {
                // In mode 0 the stored answer is typed in as a formatted number; in mode 1 the
                // word "Ans" is typed instead.
                when (AppConfig.ansMode.ordinal) {
                    0 -> {
                        // The last history entry decides the format. For example, an entry
                        // containing ":" such as "1:30:00" formats AppConfig.answer as a time; one
                        // containing "°" formats it as a degree value.
                        val ansValue = AppConfig.resultHistory.last().toString()

                        // The kind of the last answer decides how the value is formatted
                        val formattedText = NumberFormatter.formatValue(
                            AppConfig.answer,
                            AppConfig.radix,
                            if (ansValue.contains("°")) NumberDisplay.Degree else if (ansValue.contains(":")) NumberDisplay.Time else NumberDisplay.Value
                        )
                        display.inputText(formattedText)
                    }
                    1 -> {
                        display.inputText("Ans")
                    }
                }
            }
            "Ans" -> {
                display.inputText("Ans")
            }
            "AnsHistory" -> {
                val titleHistory = "Ans history"
                display.run {
                    var commands = Array(20) { "" }
                    AppConfig.resultHistory.resetPosition()
                    for (i in 0 until 20) {
                        commands[i] = AppConfig.resultHistory.previous().toString()
                    }
                    AlertDialog.Builder(context)
                        .setTitle(
                            titleHistory
                        )
                        .setItems(
                            commands,
                            HistoryDialogListener(
                                this,
                                commands,
                                0
                            )
                        )
                        .show()
                }
            }
            "TAX1+", "TAX1-", "TAX2+", "TAX2-" -> display.calculateTax(viewTag)
            "\uff2d+", "\uff2d-", "\uff2d\uff23", "\uff2d\uff32"-> {
                // The keys are full-width M+, M-, MC and MR. M+ and M- do nothing on an empty
                // display, while MC and MR run even then.
                if (display.text.toString() == "" && viewTag != "\uff2d\uff23" && viewTag != "\uff2d\uff32") return
                try {
                    // Out-of-range results add an "Out of range(N bits)" line with the configured
                    // bit length. Other failures add "Calculation error". In both cases the
                    // display text is passed along.
                    val formula = display.getCurrentFormula()
                    display.memoryOperation(viewTag, formula)
                } catch (e: OutOfRangeException) {
                    display.appendCalculation(
                        "Out of range(" + AppConfig.bitLength.bits + " bits)",
                        display.text.toString()
                    )
                } catch (e: Exception) {
                    display.appendCalculation(
                        "Calculation error",
                        display.text.toString()
                    )
                }
                catch (e: CalculationException) {
                    display.appendCalculation(
                        "Calculation error",
                        display.text.toString()
                    )
                } catch (e: SyntaxErrorException) {
                }
            }
            "MENU" -> {
                // Opens the settings screen and sets restartRequested. On return, onStart uses the
                // flag to rerun initAds instead of counting an app open, and to skip clearing the
                // display at launch.
                startActivity(
                    Intent(
                        applicationContext,
                        Config::class.java
                    )
                )
                AppConfig.restartRequested = true
            }
            else -> display.inputText(viewTag)     // Button with general text
        }
    }

        /**
         * Each clear dialog passes the preferences and a mode to ConfirmClickListener: 0 here for
         * the Ans history, 1 for the expressions history and 2 for all data, matching each
         * dialog's message. Cancel goes to CancelClickListener.
         */
        fun showClearAnsHistoryDialog() {
            val prefsLocal = this.getSharedPreferences(
                AppConfig.preferencesName(this), Context.MODE_PRIVATE
            )
            MaterialAlertDialogBuilder(this@MainActivity)
                .setTitle(getText(R.string.Confirmation))
                .setMessage(getText(R.string.MsgClearAnsHistory))
                .setPositiveButton(
                    getText(
                        R.string.Ok
                    ), ConfirmClickListener(
                        prefsLocal,
                        this@MainActivity,
                        0
                    )
                )
                .setNegativeButton(getText(R.string.Cancel), CancelClickListener(this@MainActivity))
                .create()
                .show()
        }

        fun showClearExpressionsHistoryDialog() {
            // Same dialog as above with mode 1, for the expressions history.
            val prefs = this.getSharedPreferences(
                AppConfig.preferencesName(this), Context.MODE_PRIVATE
            )
            MaterialAlertDialogBuilder(this@MainActivity)
                .setTitle(getText(R.string.Confirmation))
                .setMessage(getText(R.string.MsgClearExpressionsHistory))
                .setPositiveButton(
                    getText(R.string.Ok),
                    ConfirmClickListener(prefs, this@MainActivity, 1)
                )
                .setNegativeButton(getText(R.string.Cancel), CancelClickListener(this@MainActivity))
                .create()
                .show()
        }

        fun showClearAllDataDialog() {
            // Same dialog with mode 2, for clearing all stored data.
            val prefs = this.getSharedPreferences(
                AppConfig.preferencesName(this), Context.MODE_PRIVATE
            )
            MaterialAlertDialogBuilder(this@MainActivity)
                .setTitle(getText(R.string.Confirmation))
                .setMessage(getText(R.string.msg_clear_all_data))
                .setPositiveButton(
                    getText(R.string.Ok),
                    ConfirmClickListener(prefs, this@MainActivity, 2)
                )
                .setNegativeButton(getText(R.string.Cancel), CancelClickListener(this@MainActivity))
                .create()
                .show()
        }

        // Requests the user's consent information for ads
        fun initAds() {
            ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("714F6AB50B406DE70EF5456F701C1864")
                .addTestDeviceHashedId("73BF512F597D347B2C825875BD4677D6")
                .build()
            val params = ConsentRequestParameters.Builder().build()
            // The consent information is stored in ConsentStatusHolder for other listeners. Then
            // an update is requested, with ConsentUpdateListener as the success callback and an
            // empty failure callback. If ads can already be requested, isMobileAdsInitializeCalled
            // is set.
            ConsentStatusHolder.consentInformation = UserMessagingPlatform.getConsentInformation(this)
            ConsentInformationProvider.instance().requestConsentInfoUpdate(
                this,
                params,
                ConsentUpdateListener(this),
                { }
            )
            if (ConsentInformationProvider.instance().canRequestAds()) {
                ConsentStatusHolder.isMobileAdsInitializeCalled.set(true)
            }
        }

        /**
         * Returns a font size in dp. It divides the display's inner height in dp by the line count
         * and by ratio, then subtracts density plus 3.5, or plus 4.0 with isTablet. Example: 900
         * px high with 25 px padding top and bottom at density 2.5 gives 340 dp; 340 / 5 = 68,
         * minus 6.0 gives 62, which the caller clamps to 35.
         */
        fun computeFontSize(
            textView: EditText,
            maxLines: Int,
            ratio: Double,
            isTablet: Boolean
        ): Double {
            val mDensity = resources.displayMetrics.density
            val wellFontSize = 1.0F
            val fluct = if (isTablet) {
                //Tablet
                4.0
            } else {
                //Smart phone
                3.5
            }
            val properHeight =
                ((textView.height - textView.paddingBottom - textView.paddingTop) / mDensity).toDouble()
            return properHeight / maxLines / ratio -
                    (wellFontSize * mDensity + fluct)
        }

        val adSize: AdSize
            get() {
                    // Example: a width of 1080 px at density 2.625 is 411.4 dp and truncates to
                    // 411. The width is passed to the adaptive banner size for the current
                    // orientation.
                    val displayMetrics = this.resources.displayMetrics
                val adWidthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android R or more recent
                    val windowMetrics = this.windowManager.currentWindowMetrics // Window Metrics
                    windowMetrics.bounds.width() // Extracting the width
                } else {
                    // Android Q or older
                    displayMetrics.widthPixels // Extracting width
                }

                // Convert adWidthPixels to dp taking into account screen density
                val adWidth = (adWidthPixels / displayMetrics.density).toInt() // Width in dp

                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
            }

        fun openStorePage() {

            // Open the app page in the store
            val plusPageUri: android.net.Uri =
                if (AppConfig.isAmazonBuild) {
                "http://www.amazon.com/gp/mas/dl/android?p=jp.Obmetra.PanecalSTPlus".toUri()
                } else {
                "https://play.google.com/store/apps/details?id=jp.Obmetra.PanecalSTPlus".toUri()
                }
            startActivity(Intent(Intent.ACTION_VIEW, plusPageUri))
        }

        // Open the message box screen
        fun openMsgboxActivity() {
            // Starts MsgboxActivity, using the application as context.
            val app = this.application
            val intent = Intent(app, MsgboxActivity::class.java)
            startActivity(intent)
        }

        // Set the touch and long click listeners on all buttons, recursively
        fun setButtonListeners(v: ViewGroup) {
            // Recurses into nested groups, so buttons at any depth get both listeners. A Button
            // isn't a ViewGroup, so it is never recursed into.
            for (child in v.children) {
                if (child is ViewGroup) setButtonListeners(child)
                if (child is Button) {
                    child.setOnTouchListener(this)
                    child.setOnLongClickListener(this)
                }
            }
        }

        override fun onWindowFocusChanged(hasFocus: Boolean) {
            super.onWindowFocusChanged(hasFocus)

            val width = DeviceUtils.metrics(this).widthPixels
            val height = DeviceUtils.metrics(this).heightPixels
            // ratio is the long side over the short side, independent of orientation.
            val p1 = width.coerceAtLeast(height).toDouble()
            val p2 = width.coerceAtMost(height).toDouble()
            var ratio = p1 / p2
            var displayAreaParams: LinearLayout.LayoutParams
            var keyAreaParams: LinearLayout.LayoutParams
            var isTablet = false

            // Example: 1080×2340 gives 2.17, in this band. The free edition gets weights 4.2 for
            // the display and 5.8 for the keys, the Plus edition 4.5 and 5.5. A 1200×1920 screen
            // gives 1.6, matches neither band, keeps the layout's weights and leaves isTablet
            // false.
            if (ratio > 1.8 && ratio <= 2.2) {
                if (AppConfig.isPlusVersion) {
                    displayAreaParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0
                    )
                    displayAreaParams.weight = 45f / 10
                    findViewById<View>(R.id.llDisplay).layoutParams =
                        displayAreaParams
                    keyAreaParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                    keyAreaParams.weight = 55f / 10
                    findViewById<View>(R.id.llNumberKeys).layoutParams =
                        keyAreaParams
                } else {
                    displayAreaParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0
                    )
                    displayAreaParams.weight = 42f / 10
                    findViewById<View>(R.id.llDisplay).layoutParams =
                        displayAreaParams
                    keyAreaParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                    keyAreaParams.weight = 58f / 10
                    findViewById<View>(R.id.llNumberKeys).layoutParams =
                        keyAreaParams
                }
                isTablet = true
            }
            // Taller screens, such as 1080×2400 at 2.22, give the display a larger share: 4.5 free
            // or 4.8 Plus.
            if (ratio > 2.2) {
                if (AppConfig.isPlusVersion) {
                    displayAreaParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0
                    )
                    displayAreaParams.weight = 48f / 10
                    findViewById<View>(R.id.llDisplay).layoutParams =
                        displayAreaParams
                    keyAreaParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                    keyAreaParams.weight = 52f / 10
                    findViewById<View>(R.id.llNumberKeys).layoutParams =
                        keyAreaParams
                } else {
                    displayAreaParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0
                    )
                    displayAreaParams.weight = 45f / 10
                    findViewById<View>(R.id.llDisplay).layoutParams =
                        displayAreaParams
                    keyAreaParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                    keyAreaParams.weight = 55f / 10
                    findViewById<View>(R.id.llNumberKeys).layoutParams =
                        keyAreaParams
                }
                isTablet = true
            }
            //EditText display size adjustment
            val editText = findViewById<View>(R.id.display) as EditText

            //Calculate the size of the padding
            var pixelSize = (10.0 / DeviceUtils.metrics(this).density + 30).toInt()
            // The padding in px depends on the shorter screen side: up to 240 gives 10, 241..320
            // gives 15, 321..600 gives 25, 601..800 gives 15, and above 800 gives 25.
            var ThinerSide = DeviceUtils.metrics(this).widthPixels
            val mHeightPixels = DeviceUtils.metrics(this).heightPixels
            // ThinerSide becomes the shorter of width and height. For example, 1080 on a 1080×2340
            // screen gives padding 25.
            if (ThinerSide > mHeightPixels) {
                ThinerSide = mHeightPixels
            }
            if (ThinerSide <= 240) {
                pixelSize = 10
            }
            if (241 <= ThinerSide && ThinerSide < 321) {
                pixelSize = 15
            }
            if (321 <= ThinerSide && ThinerSide < 481) {
                pixelSize = 25
            }
            if (481 <= ThinerSide && ThinerSide < 601) {
                pixelSize = 25
            }
            if (601 <= ThinerSide && ThinerSide < 801) {
                pixelSize = 15
            }
            if (ThinerSide > 800) {
                pixelSize = 25
            }

            // Theme0 overrides that padding with 10 px on the sides and 5 px at top and bottom.
            editText.setPadding(pixelSize, pixelSize, pixelSize, pixelSize)
            if (AppConfig.themeType == ThemeType.Theme0) {
                editText.setPadding(10, 5, 10, 5)
            }
            //Automatic EditTextSize switch
            if (AppConfig.fontSize < 1) {
                // A stored font size below 1 means none has been computed yet. ratio is 1.0, or
                // 1.2 on Amazon builds, which makes the result smaller.
                ratio = 1.0
                if (AppConfig.isAmazonBuild) {
                    ratio = 1.2f.toDouble()
                }
                val df = NumberFormat.getInstance(Locale.JAPANESE) as DecimalFormat
                df.applyPattern("0.0")
                // Lines per display: 8 for Plus and 7 for free when isTablet is set, otherwise 6
                // and 5.
                AppConfig.fontSize = if (isTablet) {
                    if (AppConfig.isPlusVersion) {
                        computeFontSize(editText, 8, ratio, true)
                    } else {
                        computeFontSize(editText, 7, ratio, true)
                    }
                } else {
                    if (AppConfig.isPlusVersion) {
                        computeFontSize(editText, 6, ratio, false)
                    } else {
                        computeFontSize(editText, 5, ratio, false)
                    }
                }
                // The result is clamped to 25..35. For example, 500 px high with 50 px padding at
                // density 3.0 gives 150 dp; 150 / 5 = 30, minus 6.5 gives 23.5, which is raised to
                // 25.
                if (AppConfig.fontSize < 25) {
                    AppConfig.fontSize = 25.0
                }
                if (AppConfig.fontSize > 35) {
                    AppConfig.fontSize = 35.0
                }
                // The editor write's failure is only logged. AppConfig.fontSize keeps the computed
                // value for this session either way.
                try {
                    // Stored under "fontSize", where AppConfig.restoreState reads it, so later focus
                    // changes reuse it instead of recomputing.
                    val editor: SharedPreferences.Editor = pref.edit()
                    editor.putString(
                        "fontSize", AppConfig.fontSize.toString()
                    )
                    editor.apply()
                } catch (e: Exception) {
                    Log.d(tag, "Failed: Putting Font size")
                }
            }
            // Applied in dp, from either the stored or the freshly computed size.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppConfig.fontSize.toFloat())
        }

        /** Key feedback of the earlier version's listeners: the key looks pressed while it is down. */
        fun handleKeyTouch(display: EditText, view: View, event: MotionEvent, button: Button, key: String, keyPressed: String) {
            // Only the highlight changes; the key's input comes from other handlers.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> ViewUtils.highlight(this, button, true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> ViewUtils.highlight(this, button, false)
            }
        }

        /** Asks the primary banner for an ad again. */
        fun loadBannerAds() {
            // Needs adView1 from a free-edition onResume; the lateinit property throws otherwise.
            adView1.loadAd(AdRequest.Builder().build())
        }

        /** Applies the key colours of the theme again. */
        fun updateDrawables() {
            // Reapplies the key settings to calcLayout, just as onStart does.
            ViewUtils.applyLayoutSettings(this, findViewById<View>(R.id.calcLayout) as LinearLayout)
        }

        /** Items of the earlier version's menu: item 0 opens the settings, as the MENU key does. */
        fun handleMenuItem(item: Int) {
            // Item 0 also sets restartRequested, so onStart treats the return from the settings
            // screen in the same way as for MENU.
            if (item == 0) {
                startActivity(Intent(applicationContext, Config::class.java))
                AppConfig.restartRequested = true
            }
        }
    }
