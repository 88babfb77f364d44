package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.content.DialogInterface;

/**
 * The tapped index maps straight into resultHistory, in list order, and that entry is inserted at
 * the cursor.
 */
final class AnsHistoryItemListener implements DialogInterface.OnClickListener {

	final AnsHistoryLongClickListener parent;

	AnsHistoryItemListener(
			AnsHistoryLongClickListener ansHistoryLongClickListener) {
		this.parent = ansHistoryLongClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.owner.calcDisplay().inputText(
				AppConfig.resultHistory.get(which).toString());
	}

}
