/*
 * Click handler that inserts the last answer, rounded by formatRounded to getDecimalPlaces()
 * places, through calcDisplay().inputText.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;
import format.NumberFormatter;

import android.view.View;
import android.widget.EditText;

final class ResultDisplayListener implements View.OnClickListener {

	final MainActivity owner;
	final EditText display;

	ResultDisplayListener(MainActivity owner, EditText display1) {
		this.owner = owner;
		this.display = display1;
	}

	@Override
	public final void onClick(View v) {
		owner.calcDisplay().inputText(
				NumberFormatter.formatRounded(AppConfig.answer,
						AppConfig.getDecimalPlaces(), "non"));
	}

}
