/*
 * Touch handler for the decimal key that forwards each event to MainActivity.handleKeyTouch. The
 * image names depend on AppConfig.decimalSeparator: keydot and keydoton for Point, otherwise
 * keycomma and keycommaon.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;
import calc.DecimalSeparator;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class DecimalKeyTouchListener implements
  View.OnTouchListener {
 final MainActivity        activity;
 final EditText          etMain;
 final Button            btn;
 DecimalKeyTouchListener(final MainActivity activity, final EditText etMain, final Button btn) {
  this.activity = activity;
  this.etMain   = etMain;
  this.btn        = btn;
 }
 @Override
 public final boolean onTouch(final View v, final MotionEvent event) {
  if ((AppConfig.decimalSeparator == DecimalSeparator.Point)) this.activity.handleKeyTouch(this.etMain, v, event, this.btn, "keydot", "keydoton");
  else                                    this.activity.handleKeyTouch(this.etMain, v, event, this.btn, "keycomma", "keycommaon");
  // Returning false leaves the event unconsumed, so the button's own touch handling still runs.
  return false;
 }
}
