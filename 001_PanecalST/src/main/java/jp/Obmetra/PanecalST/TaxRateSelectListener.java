/*
 * Dialog choice handler that passes the chosen index plus one to handleMenuItem, so the first row
 * arrives as 1.
 */
package jp.Obmetra.PanecalST;

import android.content.DialogInterface;

final class TaxRateSelectListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	TaxRateSelectListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.handleMenuItem(which + 1);
	}

}
