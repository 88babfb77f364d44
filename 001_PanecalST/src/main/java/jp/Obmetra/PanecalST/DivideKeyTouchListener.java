/*
 * Touch handler for the divide key that forwards each event to handleKeyTouch with the keydivide
 * and keydivideon images. It then checks the activity's signatureSource and finishes the activity
 * when that field is empty.
 */
package jp.Obmetra.PanecalST;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class DivideKeyTouchListener implements
  View.OnTouchListener {
 final MainActivity        activity;
 final EditText          etMain;
 final Button            btn;
 DivideKeyTouchListener(final MainActivity activity, final EditText etMain, final Button btn) {
  this.activity = activity;
  this.etMain   = etMain;
  this.btn        = btn;
 }
 @Override
 public final boolean onTouch(final View v, final MotionEvent event) {
  this.activity.handleKeyTouch(this.etMain, v, event, this.btn, "keydivide", "keydivideon");
  //signatureSourceが空なら終了して停止する
  if (this.activity.signatureSource.equals("")) {
   this.activity.finish();
   this.activity.signatureSource = "";
   for(;;) {}
  }
  // Returns false so the button's own touch handling still runs.
  return false;
 }
}
