/*
 * Memory-clear long press: zeroes memoryValue, appends a Memory Clear line to the display, and
 * moves both the caret and resultPosition to the new end.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.view.View;
import android.widget.EditText;

final class MemoryClearListener implements View.OnLongClickListener {

	final MainActivity owner;
	final EditText display;

	MemoryClearListener(MainActivity panecal, EditText display1) {
		this.owner = panecal;
		this.display = display1;
	}

	@Override
	public final boolean onLongClick(View v) {
		AppConfig.memoryValue = 0.0;
		display.setText(display.getText() + "Memory Clear\n");
		display.setSelection(display.getText().length());
		AppConfig.resultPosition = display.getText().length();
		return true;
	}

}
