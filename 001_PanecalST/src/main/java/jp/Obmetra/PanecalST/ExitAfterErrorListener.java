/*
 * OK-button handler for the error dialog that LicenseChecker.a(int) shows, and clicking it
 * finishes the LicenseChecker's activity.
 */
package jp.Obmetra.PanecalST;

import android.content.DialogInterface;

final class ExitAfterErrorListener implements
  DialogInterface.OnClickListener {
 final LicenseChecker licenseChecker;
 ExitAfterErrorListener(final LicenseChecker licenseChecker) {
  this.licenseChecker = licenseChecker;
 }
 @Override
 public final void onClick(final DialogInterface dialog, final int button) {
   this.licenseChecker.activity.finish();
   for(;;) {}
 }
}
