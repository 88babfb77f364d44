/*
 * OK-button handler for the dialog that LicenseChecker.b() shows when stored codes don't match,
 * and it finishes the checker's activity.
 */
package jp.Obmetra.PanecalST;

import android.content.DialogInterface;

final class ExitOnClickListener implements
 DialogInterface.OnClickListener {
final LicenseChecker licenseChecker;
ExitOnClickListener(final LicenseChecker licenseChecker) {
 this.licenseChecker = licenseChecker;
}
@Override
public final void onClick(final DialogInterface dialog, final int button) {
 this.licenseChecker.activity.finish();
 for(;;) {}
}
}
