package jp.Obmetra.PanecalST;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen; every item on it comes from R.xml.config.
 */
public class Config extends PreferenceActivity {
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.config);
	}

}
