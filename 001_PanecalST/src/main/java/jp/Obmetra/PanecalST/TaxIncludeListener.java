/*
 * Tax-including key: the names handed to handleKeyTouch depend on whether
 * DeviceUtils.languageCode() returns 1. On the press a tag from the Tax_including string is
 * inserted through inputText.
 */
package jp.Obmetra.PanecalST;

import a.DeviceUtils;
import calc.AppConfig;
import format.NumberFormatter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class TaxIncludeListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	TaxIncludeListener(MainActivity panecal, EditText display1, Button b) {
		this.owner = panecal;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		if (DeviceUtils.languageCode() == 1) {
			owner.handleKeyTouch(display, v, e, button, "keytaxp",
					"keytaxpon");
		} else {
			owner.handleKeyTouch(display, v, e, button, "keytaxpeng",
					"keytaxpengon");
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// When resultPosition equals the text length, the rounded answer is appended and the
			// caret moved to the end first, so the tag follows that number.
			if (AppConfig.resultPosition == display.getText().length()) {
				display.setText(display.getText()
						+ NumberFormatter.formatRounded(AppConfig.answer,
								AppConfig.getDecimalPlaces(), "non"));
				display.setSelection(display.getText().length());
			}
			owner.calcDisplay().inputText("<" + owner.getString(R.string.Tax_including) + ">");
		}
		return false;
	}

}
