package jp.Obmetra.PanecalST;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Long press lists the first ten ansHistory entries. The array must hold at least ten, or building
 * the list throws.
 */
final class AnsHistoryLongClickListener implements View.OnLongClickListener {

	final PanecalST owner;
	final AlertDialog.Builder builder;
	final EditText display;

	AnsHistoryLongClickListener(PanecalST panecal, AlertDialog.Builder builder,
			EditText display1) {
		this.owner = panecal;
		this.builder = builder;
		this.display = display1;
	}

	@Override
	public final boolean onLongClick(View v) {
		final CharSequence[] items = { String.valueOf(owner.ansHistory[0]),
				String.valueOf(owner.ansHistory[1]),
				String.valueOf(owner.ansHistory[2]),
				String.valueOf(owner.ansHistory[3]),
				String.valueOf(owner.ansHistory[4]),
				String.valueOf(owner.ansHistory[5]),
				String.valueOf(owner.ansHistory[6]),
				String.valueOf(owner.ansHistory[7]),
				String.valueOf(owner.ansHistory[8]),
				String.valueOf(owner.ansHistory[9]) };
		builder.setTitle("Ans History");
		// setItems replaces the previous list on the shared builder each time.
		builder.setItems(items, new AnsHistoryItemListener(this)).show();
		return true;
	}

}
