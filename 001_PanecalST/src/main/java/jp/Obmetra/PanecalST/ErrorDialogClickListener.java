/*
 * Dialog click handler that passes the clicked index or button code unchanged to
 * MainActivity.handleMenuItem.
 */
package jp.Obmetra.PanecalST;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements
  DialogInterface.OnClickListener {
 final MainActivity        activity;
 ErrorDialogClickListener(final MainActivity activity) {
  this.activity = activity;
 }
 @Override
 public final void onClick(final DialogInterface dialog, final int which) {
  this.activity.handleMenuItem(which);
 }
}
