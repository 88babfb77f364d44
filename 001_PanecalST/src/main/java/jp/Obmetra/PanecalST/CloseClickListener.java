/*
 * Dialog button handler whose click does nothing, and its stored activity is never read.
 */
package jp.Obmetra.PanecalST;

import android.content.DialogInterface;

final class CloseClickListener implements
  DialogInterface.OnClickListener {
 final MainActivity activity;
 CloseClickListener(final MainActivity activity) {
  this.activity = activity;
 }
 @Override
 public final void onClick(final DialogInterface dialog, final int which) {
 }
}
