package jp.Obmetra.PanecalST

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts a screen of the app under Robolectric, as a device would, and prints what happens and
 * what the screen shows. The screen is named by -Dscreen (MainActivity, Config, MsgboxActivity,
 * WebViewActivity, Help); see README. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val name = System.getProperty("screen", "MainActivity")
        val type = Class.forName("jp.Obmetra.PanecalST.$name").asSubclass(Activity::class.java)
        println("== starting $name")
        val activity = try {
            Robolectric.buildActivity(type).setup().get()
        } catch (e: Throwable) {
            println("== $name did not start: ${e.javaClass.name}: ${e.message}")
            return
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("== $name is running")
        (activity as? AppCompatActivity)?.supportActionBar?.title?.let { println("title: $it") }
        show(activity.window.decorView, "")
    }

    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is WebView -> println("${indent}page: ${shadowOf(view).lastLoadedUrl}")
            is TextView -> if (view.text.isNotEmpty()) println("$indent${view.text.toString().replace("\n", "\n$indent")}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
