/*
 * Dialog button handler that removes the ten answer-history slots, AnsHistory0 through
 * AnsHistory9, from the activity's preferences. It then reloads app state through
 * AppConfig.restoreState.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ClearAnsHistoryListener2 implements
  DialogInterface.OnClickListener {
 final MainActivity activity;
 ClearAnsHistoryListener2(final MainActivity activity) {
  this.activity = activity;
 }
 @Override
 public final void onClick(final DialogInterface dialog, final int which) {
  final SharedPreferences.Editor edit = this.activity.pref.edit();
  for (int i = 0; i < 10; i++) {
   // Putting null for a key removes that key from SharedPreferences.
   try { edit.putString("AnsHistory" + String.valueOf(i), null); } catch (final Exception e) {}
  }
  // commit is synchronous, so restoreState below sees the cleared slots.
  edit.commit();
  AppConfig.restoreState(this.activity);
 }
}
