/*
 * Memory-recall click: appends memoryValue, rounded by formatRounded to getDecimalPlaces() places,
 * to the end of the text and puts the caret there, not at the earlier caret position.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;
import format.NumberFormatter;

import android.view.View;
import android.widget.EditText;

final class MemoryRecallListener implements View.OnClickListener {

	final MainActivity owner;
	final EditText display;

	MemoryRecallListener(MainActivity panecal, EditText display1) {
		this.owner = panecal;
		this.display = display1;
	}

	@Override
	public final void onClick(View v) {
		display.setText(display.getText()
				+ NumberFormatter.formatRounded(Double.valueOf(AppConfig.memoryValue),
						AppConfig.getDecimalPlaces(), "non"));
		display.setSelection(display.getText().length());
	}

}
