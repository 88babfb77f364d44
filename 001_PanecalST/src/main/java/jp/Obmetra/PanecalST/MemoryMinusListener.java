/*
 * M- key touch handler: on the press it changes AppConfig.memoryValue and commits the new value as
 * text under the Memory preference.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;
import format.NumberFormatter;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * M- key: records the tag in the text and subtracts the answer from memory.
 */
final class MemoryMinusListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	MemoryMinusListener(MainActivity owner, EditText display1, Button b) {
		this.owner = owner;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		// The caret is read before handleKeyTouch runs, so the comparison below uses the position
		// the press found.
		int caretSelection = display.getSelectionStart();
		owner.handleKeyTouch(display, v, e, button, "keymm", "keymmon");
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// At resultPosition, the formatted answer and tag are appended as a new line and
			// resultPosition moves to the new end; elsewhere only the tag goes in through
			// inputText.
			if (AppConfig.resultPosition == caretSelection) {
				String s = display.getText().toString()
						+ NumberFormatter.formatDecimal(AppConfig.answer) + "<M->\n";
				display.setText(s);
				AppConfig.displayText = s;
				display.setSelection(display.getText().length());
				AppConfig.resultPosition = display.getText().length();
			} else {
				owner.calcDisplay().inputText("<M->");
			}
			// Subtracted in both branches: memory 10 with answer 3 gives 7.
			AppConfig.memoryValue -= AppConfig.answer;
			SharedPreferences.Editor editor = owner.pref.edit();
			editor.putString("Memory", String.valueOf(AppConfig.memoryValue));
			editor.commit();
		}
		return false;
	}

}
