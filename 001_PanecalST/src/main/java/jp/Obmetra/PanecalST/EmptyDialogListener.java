package jp.Obmetra.PanecalST;

import android.content.DialogInterface;

/**
 * Dialog click handler whose body is empty, so a choice routed here changes no state.
 */
final class EmptyDialogListener implements DialogInterface.OnClickListener {

	final MainActivity owner;

	EmptyDialogListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
