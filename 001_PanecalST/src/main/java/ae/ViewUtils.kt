package ae

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.view.descendants
import calc.AppConfig

object ViewUtils {
    /** Key colours of each ThemeType, by ordinal: key background, key text. */
    private val keyColours = arrayOf(
        intArrayOf(Color.rgb(238, 238, 238), Color.rgb(77, 77, 77)),
        intArrayOf(Color.rgb(52, 73, 94), Color.WHITE),
        intArrayOf(Color.rgb(44, 62, 80), Color.WHITE),
        intArrayOf(Color.rgb(255, 248, 225), Color.BLACK),
        intArrayOf(Color.rgb(232, 245, 233), Color.BLACK),
        intArrayOf(Color.rgb(33, 33, 33), Color.WHITE),
    )

    /** Colours every key of [layout] as the theme in AppConfig says. */
    fun applyLayoutSettings(activity: Activity, layout: ViewGroup) {
        val (background, text) = keyColours[AppConfig.themeType.ordinal].let { it[0] to it[1] }
        for (key in layout.descendants.filterIsInstance<Button>()) {
            key.setBackgroundColor(background)
            key.setTextColor(text)
        }
    }

    /** The drawable resource called [name], or null when there is none. */
    fun loadBackground(activity: Activity, view: View, name: String): Drawable? {
        val id = activity.resources.getIdentifier(name, "drawable", activity.packageName)
        return if (id == 0) null else ContextCompat.getDrawable(view.context, id)
    }

    /** A pressed key is dimmed until it is released. */
    fun highlight(activity: Activity, view: View, pressed: Boolean) {
        view.alpha = if (pressed) 0.5f else 1f
    }
}
