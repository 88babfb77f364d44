/*
 * Dialog confirm handler that removes the preference keys PbHistory0 through PbHistory19, commits,
 * and then calls AppConfig.restoreState with the owner.
 */
package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ClearPbHistoryListener implements
		DialogInterface.OnClickListener {

	final MainActivity owner;

	ClearPbHistoryListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		final SharedPreferences.Editor editor = owner.pref.edit();
		for (int i = 0; i < 20; i++) {
			try {
				// A null value makes the editor remove the key, the same as remove(key).
				editor.putString("PbHistory" + String.valueOf(i), null);
			} catch (Exception e) {
				continue;
			}
		}
		// commit finishes before restoreState, so the reload sees the cleared keys.
		editor.commit();
		AppConfig.restoreState(owner);
	}

}
