/*
 * Equals key touch handler: every touch goes to handleKeyTouch, and on the press
 * calcDisplay().inputText runs with an empty string.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Equals key. The empty insert calls inputText only for whatever else it does.
 */
final class EqualKeyListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	EqualKeyListener(MainActivity p, EditText display1, Button b) {
		this.owner = p;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		owner.handleKeyTouch(display, v, e, button, "keyequal", "keyequalon");
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			owner.calcDisplay().inputText("");
		}
		// Returning false leaves the event unconsumed, so the button's own handling still runs.
		return false;
	}

}
