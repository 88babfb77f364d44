/*
 * Right key: on the press the caret moves one character right unless it is already at the end of
 * the text.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class KeyRightListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	KeyRightListener(MainActivity owner, EditText display1, Button b) {
		this.owner = owner;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		owner.handleKeyTouch(display, v, e, button, "keyright", "keyrighton");
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			int px = display.getSelectionStart();
			// Only the selection start is read, so a range collapses to one past its start. With
			// no selection, getSelectionStart gives -1 and the caret lands at 0.
			if (px < display.length()) {
				display.setSelection(++px);
			}
		}
		return false;
	}

}
