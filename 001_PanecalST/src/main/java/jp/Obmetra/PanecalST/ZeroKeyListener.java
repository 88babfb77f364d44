/*
 * Zero key touch handler: owner.swapZeroKeys picks which pair of names reaches handleKeyTouch,
 * key0 when false and key00 when true. The event is never consumed.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class ZeroKeyListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	ZeroKeyListener(MainActivity owner, EditText display1, Button b) {
		this.owner = owner;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		if (!owner.swapZeroKeys) {
			owner.handleKeyTouch(display, v, e, button, "key0", "key0on");
		} else {
			owner.handleKeyTouch(display, v, e, button, "key00", "key00on");
		}
		return false;
	}

}
