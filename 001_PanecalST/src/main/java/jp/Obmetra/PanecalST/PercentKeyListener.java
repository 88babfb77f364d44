package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Percent key touch handler that only forwards each touch to handleKeyTouch with the key's two
 * names. It returns false, so the view's own handling still runs.
 */
final class PercentKeyListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	PercentKeyListener(MainActivity panecal, EditText display1, Button b) {
		this.owner = panecal;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		owner.handleKeyTouch(display, v, e, button, "keypercent",
				"keypercenton");
		return false;
	}

}
