package jp.Obmetra.PanecalST;

import android.view.View;
import android.widget.EditText;

/**
 * Long press zeroes memory and writes a note line into the display.
 */
final class MemoryClearListener implements View.OnLongClickListener {

	final PanecalST owner;
	final EditText display;

	MemoryClearListener(PanecalST panecal, EditText display1) {
		this.owner = panecal;
		this.display = display1;
	}

	@Override
	public final boolean onLongClick(View v) {
		owner.memoryValue = 0.0;
		display.setText(display.getText() + "Memory Clear\n");
		display.setSelection(display.getText().length());
		// The caret position is moved to the end so a following M+ or M- appends.
		owner.caretPosition = display.getText().length();
		return true;
	}

}
