package jp.Obmetra.PanecalST;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen: hosts SettingFragment, whose items come from R.xml.settings.
 */
public class Config extends AppCompatActivity {
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
	}

	/** The up arrow that the settings screens show goes back one screen. */
	@Override
	public boolean onSupportNavigateUp() {
		getOnBackPressedDispatcher().onBackPressed();
		return true;
	}

}
