/*
 * Touch handler for the zero key whose images follow the activity's swapZeroKeys flag. With the
 * flag off it passes key00 and key00on to handleKeyTouch, and with it on, key0 and key0on. It
 * returns false so the event stays unconsumed.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class Key0TouchListener implements
  View.OnTouchListener {
 final MainActivity        activity;
 final EditText          etMain;
 final Button            btn;
 Key0TouchListener(final MainActivity activity, final EditText etMain, final Button btn) {
  this.activity = activity;
  this.etMain   = etMain;
  this.btn        = btn;
 }
 @Override
 public final boolean onTouch(final View v, final MotionEvent event) {
  if (!this.activity.swapZeroKeys) this.activity.handleKeyTouch(this.etMain, v, event, this.btn, "key00", "key00on");
  else                   this.activity.handleKeyTouch(this.etMain, v, event, this.btn,  "key0", "key0on");
  return false;
 }
}
