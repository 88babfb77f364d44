/*
 * Touch handler that forwards each event to handleKeyTouch with the key1 and key1on images. It
 * returns false so the button keeps its own touch handling.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class Key1TouchListener implements
  View.OnTouchListener {
 final MainActivity        activity;
 final EditText          etMain;
 final Button            btn;
 Key1TouchListener(final MainActivity activity, final EditText etMain, final Button btn) {
  this.activity = activity;
  this.etMain   = etMain;
  this.btn        = btn;
 }
 @Override
 public final boolean onTouch(final View v, final MotionEvent event) {
  this.activity.handleKeyTouch(this.etMain, v, event, this.btn, "key1", "key1on");
  return false;
 }
}
