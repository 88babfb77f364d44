package cc

import android.os.VibrationEffect

object VibrationHelper {
    /** A one-shot vibration of [duration] ms at the default strength. */
    fun createEffect(duration: Long): VibrationEffect =
        VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
}
