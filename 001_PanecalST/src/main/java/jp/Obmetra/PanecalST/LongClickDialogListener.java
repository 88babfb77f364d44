/*
 * Long-press handler that creates and shows a new dialog from the given builder on every long
 * press, returning true so no click follows.
 */
package jp.Obmetra.PanecalST;

import android.app.AlertDialog;
import android.view.View;

final class LongClickDialogListener implements View.OnLongClickListener {

	final MainActivity owner;
	final AlertDialog.Builder builder;

	LongClickDialogListener(MainActivity panecal, AlertDialog.Builder builder) {
		this.owner = panecal;
		this.builder = builder;
	}

	@Override
	public final boolean onLongClick(View v) {
		builder.create().show();
		return true;
	}

}
