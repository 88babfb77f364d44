/*
 * Up key: on the press the caret goes to the start of its line, or to the start of the line above
 * when it already starts a line.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class KeyUpListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	KeyUpListener(MainActivity panecal, EditText display1, Button b) {
		this.owner = panecal;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		owner.handleKeyTouch(display, v, e, button, "keyup", "keyupon");
		int px = 0;
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			px = display.getSelectionStart();
			final String s = display.getText().toString();
			int lineStart = 0;
			// Starting two before the caret skips the newline that ends the line above: in
			// "ab\ncd", caret 5 goes to 3 and caret 3 goes to 0.
			for (int i = px - 2; i >= 0; i--) {
				final char c = s.charAt(i);
				if (i == 0) {
					lineStart = i;
				}
				if (c == '\n') {
					lineStart =  i + 1;
					break;
				}
			}
			display.setSelection(lineStart);
		}
		return false;
	}

}
