/*
 * All-clear key: on the press it empties the display and resets the shared calculator state in
 * AppConfig, memory included, then saves the zeroed memory to preferences.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class AllClearListener implements View.OnTouchListener {

	final MainActivity owner;
	final EditText display;
	final Button button;

	AllClearListener(MainActivity owner, EditText display1, Button b) {
		this.owner = owner;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		// handleKeyTouch runs for every touch action; the reset below runs only on ACTION_DOWN.
		owner.handleKeyTouch(display, v, e, button, "keyac", "keyacon");
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			display.setText("");
			AppConfig.resultPosition = 0;
			// Setting historyIndex to the list size leaves the down key no newer entry to load.
			owner.historyIndex = AppConfig.formulaHistory.size();
			AppConfig.answer = 0.0;
			AppConfig.displayText = "";
			AppConfig.memoryValue = 0.0;
			SharedPreferences.Editor editor = owner.pref.edit();
			editor.putString("Memory", String.valueOf(AppConfig.memoryValue));
			// commit writes synchronously, so the stored Memory value is zero before the method
			// returns.
			editor.commit();
			if (!AppConfig.isPlusVersion) {
				owner.loadBannerAds();
			}
		}
		// Returning false leaves the event unconsumed, so the button's own handling still runs.
		return false;
	}

}
