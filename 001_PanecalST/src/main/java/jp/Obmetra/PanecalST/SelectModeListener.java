/*
 * Dialog choice handler that passes the chosen index unchanged to MainActivity.handleMenuItem.
 */
package jp.Obmetra.PanecalST;

import android.content.DialogInterface;

final class SelectModeListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	SelectModeListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.handleMenuItem(which);
	}

}
