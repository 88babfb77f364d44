package a

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import java.util.Locale

object DeviceUtils {
    /** The [required] permissions that the package's manifest does not request. */
    @JvmStatic fun missingPermissions(context: Context, activity: Activity, required: Array<String>): List<String> {
        val requested = context.packageManager
            .getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        return required.filter { it !in requested }
    }

    @JvmStatic fun metrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    /** 1 for Japanese, 0 for any other language. */
    @JvmStatic fun languageCode(): Int = if (Locale.getDefault().language == "ja") 1 else 0
}
