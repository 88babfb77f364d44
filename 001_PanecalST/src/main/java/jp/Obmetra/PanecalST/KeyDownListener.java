package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Down key: moves the caret to the next line, or at the end of the text steps forward through
 * formulaHistory.
 */
final class KeyDownListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	KeyDownListener(MainActivity panecal, EditText display1, Button b) {
		this.owner = panecal;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		owner.handleKeyTouch(display, v, e, button, "keydown", "keydownon");
		int px = 0;
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			px = display.getSelectionStart();
			if (px == display.length()) {
				// Advances only while a newer entry exists, so the index never reaches
				// formulaHistory.size().
				if (AppConfig.formulaHistory.size() > owner.historyIndex + 1) {
					AppConfig.resultPosition = 0;
					display.setText(AppConfig.formulaHistory.get(++owner.historyIndex).toString());
					display.setSelection(display.getText().length());
				}
				return false;
			}
			final String s = display.getText().toString();
			int nextLineStart = 0;
			for (int i = px; i < display.length(); i++) {
				final char c = s.charAt(i);
				if (c == '\n') {
					nextLineStart = i + 1;
					break;
				}
			}
			// The caret lands just after the first newline at or after it. For "ab\ncd", caret 0
			// goes to 3. With no newline the caret stays unmoved.
			if (nextLineStart > 0) {
				display.setSelection(nextLineStart);
			}
		}
		return false;
	}

}
