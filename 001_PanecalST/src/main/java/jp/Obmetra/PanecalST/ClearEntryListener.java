/*
 * Clear-entry key: on the press it deletes the number before the caret, back to the nearest
 * operator, bracket or newline, or clears everything when no such separator precedes it.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class ClearEntryListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	ClearEntryListener(MainActivity creator, EditText display1, Button b) {
		this.owner = creator;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		owner.handleKeyTouch(display, v, event, button, "keyc", "keycon");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int px = display.getSelectionStart();
			final String s = display.getText().toString();
			final int n = s.length();
			boolean found = true;
			// Scans leftward from the character before the caret; with the caret at 0 the loop
			// never runs and the whole display is cleared.
			for (int i = px; i > 0; i--) {
				final char c = s.charAt(i - 1);
				if (c == '+' || c == '-' || c == '\u00d7' || c == '\u00f7'
						|| c == '(' || c == ')' || c == '\n') {
					// A separator right before the caret is deleted itself: "12+" with the caret
					// at 3 becomes "12", caret 2.
					if (i == px) {
						final String rest = s.substring(0, i - 1)
								+ (s.length() - px == 0 ? ""
										: s.substring(px, n));
						display.setText(rest);
						display.setSelection(i - 1);
					} else {
						// Otherwise the run after the separator goes: "12+345" with the caret at 6
						// becomes "12+", caret 3. Text after the caret is kept.
						final String rest = s.substring(0, i)
								+ (s.length() - px == 0 ? "" : s.substring(px,
										n));
						display.setText(rest);
						display.setSelection(i);
					}
					found = false;
					break;
				}
			}
			if (found) {
				display.setText("");
				display.setSelection(display.getText().length());
				AppConfig.resultPosition = 0;
				owner.historyIndex = AppConfig.formulaHistory.size();
				AppConfig.answer = 0.0;
				AppConfig.displayText = "";
			}
		}
		return false;
	}

}
