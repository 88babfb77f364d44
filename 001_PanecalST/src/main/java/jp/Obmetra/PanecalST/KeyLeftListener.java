/*
 * Left key: on the press the caret moves one character left, and it stays put at position 0.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class KeyLeftListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	KeyLeftListener(MainActivity p, EditText display1, Button b) {
		this.owner = p;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		owner.handleKeyTouch(display, v, e, button, "keyleft", "keylefton");
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			int px = display.getSelectionStart();
			px--;
			// This check also covers a missing selection, where getSelectionStart gives -1. Only
			// the selection start is read, so a selected range collapses to one before its start.
			if (px >= 0) {
				display.setSelection(px);
			}
		}
		return false;
	}

}
