/*
 * Success callback for the Remote Config fetch. It activates the fetched values first, so the
 * activity's updateDrawables call that follows reads them.
 */
package jp.Obmetra.PanecalST;

import com.google.android.gms.tasks.OnSuccessListener;

final class ConfigSuccessListener implements
  OnSuccessListener {
 final MainActivity        activity;
 ConfigSuccessListener(final MainActivity activity) {
  this.activity = activity;
 }
 @Override
 public final void onSuccess(final Object aVoid) {
  this.activity.mFirebaseRemoteConfig.activate();
  this.activity.updateDrawables();
 }
}
