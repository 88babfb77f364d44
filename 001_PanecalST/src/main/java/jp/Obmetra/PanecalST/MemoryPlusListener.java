package jp.Obmetra.PanecalST;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * M+ key: records the tag in the text and adds lastAnswer to memory.
 */
final class MemoryPlusListener implements View.OnTouchListener {

	final PanecalST owner;
	final EditText display;
	final Button button;

	MemoryPlusListener(PanecalST owner, EditText display1, Button b) {
		this.owner = owner;
		this.display = display1;
		this.button = b;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		// The caret is read before handleKeyTouch runs, so the comparison uses the position at
		// touch time.
		int caretSelection = display.getSelectionStart();
		owner.handleKeyTouch(display, v, e, button, "keymp", "keympon");
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// A caret at the end of the last output means the last answer is written out with the
			// tag on a new line. Otherwise only the tag is inserted at the caret.
			if (owner.caretPosition == caretSelection) {
				String s = display.getText().toString()
						+ owner.formatDefault(owner.lastAnswer) + "<M+>\n";
				display.setText(s);
				owner.textLines = s;
				display.setSelection(display.getText().length());
				owner.caretPosition = display.getText().length();
			} else {
				owner.insertText(display, "<M+>");
			}
			// Memory changes in both branches.
			owner.memoryValue += owner.lastAnswer;
			SharedPreferences.Editor editor = owner.prefs.edit();
			editor.putString("Memory", String.valueOf(owner.memoryValue));
			editor.commit();
		}
		return false;
	}

}
