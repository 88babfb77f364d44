/*
 * Ans key touch handler that only forwards each touch to handleKeyTouch with the key's two names.
 * It returns false, so the view's own click and long-click handling still runs.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class AnsKeyListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	AnsKeyListener(MainActivity owner, EditText display1, Button b) {
		this.owner = owner;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		owner.handleKeyTouch(display, v, e, button, "keyans", "keyanson");
		return false;
	}

}
