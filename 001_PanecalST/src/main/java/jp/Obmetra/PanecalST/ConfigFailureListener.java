/*
 * Failure callback for the config fetch task. It logs the exception message as a warning under the
 * PanecalST tag and changes no activity state.
 */
package jp.Obmetra.PanecalST;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class ConfigFailureListener implements
  OnFailureListener {
 final MainActivity        activity;
 ConfigFailureListener(final MainActivity activity) {
  this.activity = activity;
 }
 @Override
  public final void onFailure(final Exception e) {
   Log.w("PanecalST", "Error fetching config: " + e.getMessage());
  }
}
