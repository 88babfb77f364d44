package jp.Obmetra.PanecalST;

import android.view.View;
import android.widget.EditText;

/**
 * Memory recall: appends the formatted memory value at the end of the text, wherever the caret is.
 */
final class MemoryRecallListener implements View.OnClickListener {

	final PanecalST owner;
	final EditText display;

	MemoryRecallListener(PanecalST panecal, EditText display1) {
		this.owner = panecal;
		this.display = display1;
	}

	@Override
	public final void onClick(View v) {
		display.setText(display.getText()
				+ owner.formatNumber(Double.valueOf(owner.memoryValue),
						owner.decimalPlaces, "non"));
		display.setSelection(display.getText().length());
	}

}
