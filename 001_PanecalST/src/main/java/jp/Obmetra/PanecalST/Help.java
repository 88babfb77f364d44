/*
 * Help screen: a WebView fills the activity and loads a page bundled in the app's assets. The page
 * is Japanese when the default locale's country is JP and English otherwise.
 */
package jp.Obmetra.PanecalST;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = "file:///android_asset/help_PanecalST_EN.html";
		String country = Locale.getDefault().getCountry();
		final boolean japanese = country.equals("JP");
		final WebView helpView = new WebView(this);
		setContentView(helpView);
		if(japanese) {
			url = "file:///android_asset/help_PanecalST_JP.html";
		}
		helpView.loadUrl(url);
	}

}
