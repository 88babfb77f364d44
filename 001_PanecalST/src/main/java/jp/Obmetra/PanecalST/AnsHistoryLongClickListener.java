/*
 * Long-press handler that lists resultHistory entries in a dialog built on the passed-in builder;
 * the chosen row's index goes to AnsHistoryItemListener.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Long press lists the first ten resultHistory entries. The array must hold at least ten, or
 * building the list throws.
 */
final class AnsHistoryLongClickListener implements View.OnLongClickListener {

	final MainActivity owner;
	final AlertDialog.Builder builder;
	final EditText display;

	AnsHistoryLongClickListener(MainActivity panecal, AlertDialog.Builder builder,
			EditText display1) {
		this.owner = panecal;
		this.builder = builder;
		this.display = display1;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Row i shows entry i, so the index the dialog reports maps straight back into
		// resultHistory.
		final CharSequence[] items = { String.valueOf(AppConfig.resultHistory.get(0)),
				String.valueOf(AppConfig.resultHistory.get(1)),
				String.valueOf(AppConfig.resultHistory.get(2)),
				String.valueOf(AppConfig.resultHistory.get(3)),
				String.valueOf(AppConfig.resultHistory.get(4)),
				String.valueOf(AppConfig.resultHistory.get(5)),
				String.valueOf(AppConfig.resultHistory.get(6)),
				String.valueOf(AppConfig.resultHistory.get(7)),
				String.valueOf(AppConfig.resultHistory.get(8)),
				String.valueOf(AppConfig.resultHistory.get(9)) };
		builder.setTitle("Ans History");
		// Title and items are set again on each long press, replacing whatever an earlier press
		// left on the builder.
		builder.setItems(items, new AnsHistoryItemListener(this)).show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
