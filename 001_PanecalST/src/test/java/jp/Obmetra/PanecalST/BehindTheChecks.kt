package jp.Obmetra.PanecalST

import android.content.Context
import android.media.SoundPool
import calc.AppConfig
import ed.AppIntegrityException
import org.junit.Assert.assertThrows
import org.robolectric.Robolectric

/**
 * MainActivity as its start leaves it on this host, at the signing-certificate check, then given
 * what onCreate sets up after its checks, so that tests can drive the activity's own code.
 */
fun startBehindTheChecks(): MainActivity {
    val controller = Robolectric.buildActivity(MainActivity::class.java)
    assertThrows(AppIntegrityException::class.java) { controller.create() }
    val activity = controller.get()
    activity.setContentView(R.layout.main)
    activity.setButtonListeners(activity.findViewById(R.id.calcLayout))
    MainActivity::class.java.getDeclaredField("display").apply { isAccessible = true }
        .set(activity, activity.findViewById(R.id.display))
    activity.pref = activity.getSharedPreferences(AppConfig.preferencesName(activity), Context.MODE_PRIVATE)
    activity.soundPool = SoundPool.Builder().build()
    activity.clickSound = activity.soundPool.load(activity, R.raw.click, 1)
    activity.calcDisplay().clearAll()
    // setFontSize derives a first size from the activity's display, which this half-started
    // activity has none of
    activity.pref.edit().putString("fontSize", "30.0").commit()
    // the settings and state of a fresh install
    AppConfig.restoreState(activity)
    return activity
}
