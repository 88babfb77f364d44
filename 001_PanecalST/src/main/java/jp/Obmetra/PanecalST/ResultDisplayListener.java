package jp.Obmetra.PanecalST;

import android.view.View;
import android.widget.EditText;

/**
 * A tap inserts the formatted last answer at the cursor rather than at the end.
 */
final class ResultDisplayListener implements View.OnClickListener {

	final PanecalST owner;
	final EditText display;

	ResultDisplayListener(PanecalST owner, EditText display1) {
		this.owner = owner;
		this.display = display1;
	}

	@Override
	public final void onClick(View v) {
		owner.insertAtCursor(display,
				owner.formatNumber(owner.lastAnswer,
						owner.decimalPlaces, "non"));
	}

}
