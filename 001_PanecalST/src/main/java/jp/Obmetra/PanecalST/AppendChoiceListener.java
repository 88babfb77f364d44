/*
 * Dialog choice handler that appends the chosen expressionSlots entry to the end of the outer
 * listener's text field, then moves the caret to the new end.
 */
package jp.Obmetra.PanecalST;

import android.content.DialogInterface;

final class AppendChoiceListener implements DialogInterface.OnClickListener {

	final HistoryLongClickListener outer;

	AppendChoiceListener(HistoryLongClickListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		outer.text.setText(outer.text.getText() + outer.owner.expressionSlots[which]);
		outer.text.setSelection(outer.text.getText().length());
	}

}
