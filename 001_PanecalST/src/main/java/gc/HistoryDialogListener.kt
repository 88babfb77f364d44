package gc

import android.content.DialogInterface
import jp.Obmetra.PanecalST.AsDisplay

/**
 * A choice in the history dialogs enters that entry on the tape. [mode] 0 lists the Ans history,
 * 1 the expressions history.
 */
class HistoryDialogListener(private val display: AsDisplay, private val items: Array<String>, val mode: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        display.inputText(items[which])
    }
}
