package app

import android.os.Handler
import android.widget.Button
import jp.Obmetra.PanecalST.MsgboxActivity
import util.TimerHolder
import java.util.TimerTask

/** Makes the message box's free Close button and back work, on the UI thread, and stops its timer. */
class ButtonEnableTask(
    private val handler: Handler,
    private val button: Button,
    private val activity: MsgboxActivity,
    private val holder: TimerHolder
) : TimerTask() {
    override fun run() {
        handler.post {
            button.isClickable = true
            activity.backAllowed = true
        }
        holder.timer?.cancel()
    }
}
