/*
 * Callback for a license check, implementing m. a() records a pass by storing two hex digests, and
 * b() tolerates a limited run of failed checks when those digests are present. a(int) reports a
 * check error in a dialog that exits the app. Code1 holds the digest of the device's ANDROID_ID
 * plus the package name, and Code2 holds the digest of a counter plus the package name. Each pass
 * resets the counter to 0, and each tolerated failure raises it by one until the limit is reached.
 */
package jp.Obmetra.PanecalST;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LicenseChecker implements com.google.android.a.a.m {
 Activity activity;
 static String algorithmPrefix = "M";
 boolean verbose = false;
 public LicenseChecker(Activity activity) {
  this.activity = activity;
 }
 private void showToast(String msg) {
  Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
 }
 /**
  * Returns the lowercase hex MD5 of the input's default-charset bytes, two digits per byte and so
  * 32 characters. If the algorithm is unavailable it returns an empty string.
  */
 private static String hashString(final String input) {
  String result = "";
  try {
   final MessageDigest md = MessageDigest.getInstance(algorithmPrefix + "D5");
   md.update(input.getBytes());
   final byte[] data = md.digest();
   final StringBuffer hash = new StringBuffer();
   for(int i=0; i<data.length; i++){
    String hex = Integer.toHexString(0xff & data[i]);
    while(hex.length() < 2) hex = "0" + hex;
    hash.append(hex);
   }
   result = hash.toString();
  }
  catch (final NoSuchAlgorithmException e) {
   e.printStackTrace();
  }
  return result;
 }
 // 許可された場合
 @Override
 public final void a() {
  if (verbose) showToast(this.activity.getString(R.string.allow));
  // This is the default SharedPreferences file name, and b() reads the same file.
  final String prefsName = this.activity.getPackageName() + "_preferences";
  final String myId = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
  final SharedPreferences.Editor edit = this.activity.getSharedPreferences(prefsName, 0).edit();
  edit.putString(this.activity.getString(R.string.Code1), hashString(myId + this.activity.getPackageName()));
  // Setting the counter digest to the value for 0 restores the full allowance after each pass.
  edit.putString(this.activity.getString(R.string.Code2), hashString("0" + this.activity.getPackageName()));
  edit.commit();
 }
 //許可がされなかった場合
 @Override
 public final void b() {
  final String prefsName = this.activity.getPackageName() + "_preferences";
  final SharedPreferences p = this.activity.getSharedPreferences(prefsName, 0);
  String Code1 = "";
  // A missing key, or a non-string value whose ClassCastException is swallowed, leaves the code
  // empty.
  try { Code1 = p.getString(this.activity.getString(R.string.Code1), ""); } catch (final Exception e) {}
  String Code2 = "";
  try { Code2 = p.getString(this.activity.getString(R.string.Code2), ""); } catch (final Exception e) {}
  // verbose lowers the allowance from 50 to 5 and turns on the toasts.
  final int count = (verbose) ? 5 : 50;
  boolean found = false;
  int lno = 0;
  for (int i = 0; i < count; i++) {
   if (hashString(String.valueOf(i) + this.activity.getPackageName()).equals(Code2)) {
    lno = i;
    found = true;
   }
  }
  final String myId = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
  // Code1 ties the stored state to this device's ANDROID_ID, and found means the counter is still
  // below count.
  if (hashString(myId + this.activity.getPackageName()).equals(Code1) && found) {
   if (verbose) showToast(this.activity.getString(R.string.file_allow) + "( " + String.valueOf(lno + 1) + " )");
   final SharedPreferences.Editor edit = this.activity.getSharedPreferences(prefsName, 0).edit();
   // Traced with count 50: a stored counter of 49 matches and becomes 50, and because the loop
   // tests only 0 to 49, the next failure finds no match and the exit dialog appears. Starting
   // from 0, fifty consecutive failures are tolerated.
   edit.putString(this.activity.getString(R.string.Code2), hashString(String.valueOf(lno + 1) + this.activity.getPackageName()));
   edit.commit();
  }
  else {
   final AlertDialog.Builder dlg = new AlertDialog.Builder(this.activity);
   dlg.setTitle(R.string.L_msg1);
   dlg.setMessage(R.string.L_msg2);
   dlg.setPositiveButton(R.string.Ok, new ExitOnClickListener(this));
   // Back cannot dismiss it, so the OK button, which finishes the activity, is the only way out.
   dlg.setCancelable(false);
   dlg.create().show();
  }
 }
 //許可確認エラーのとき
 @Override
 public final void a(final int error) {
  final AlertDialog.Builder dlg = new AlertDialog.Builder(this.activity);
  dlg.setTitle(R.string.L_msg3);
  String err = "Error code: " + String.valueOf(error);
  // Codes not listed keep the generic text set above, for example 7 shows "Error code: 7".
  switch (error) {
   case 4:  err = "ERROR_CHECK_IN_PROGRESS";     break;
   case 1:  err = "ERROR_INVALID_PACKAGE_NAME";  break;
   case 5:  err = "ERROR_INVALID_PUBLIC_KEY";    break;
   case 6:  err = "ERROR_MISSING_PERMISSION";    break;
   case 2:  err = "ERROR_NON_MATCHING_UID";      break;
   case 3:  err = "ERROR_NOT_MARKET_MANAGED";    break;
  }
  dlg.setMessage(err);
  dlg.setPositiveButton(R.string.Ok, new ExitAfterErrorListener(this));
  dlg.setCancelable(false);
  dlg.create().show();
 }
}
