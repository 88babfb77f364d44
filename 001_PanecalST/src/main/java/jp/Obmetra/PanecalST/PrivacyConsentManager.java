/*
 * Builds and loads a consent form offering personalized, non-personalized and ad-free choices. It
 * keeps the activity and form in static fields that ConsentFormHandler reads when the form loads
 * or closes.
 */
package jp.Obmetra.PanecalST;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.ConsentForm;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

public class PrivacyConsentManager {

	final static Logger logger = Logger.getLogger(PrivacyConsentManager.class.getName());
	static ConsentForm consentForm;
	static Activity activity;

	public static void loadConsentForm(Activity activity, Context context) {

		PrivacyConsentManager.activity = activity;
		URL privacyPolicyURL = null;
		try {
			privacyPolicyURL = new URL("https://calc-maker.example/cms/privacy-policy");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		consentForm = new ConsentForm.Builder(context, privacyPolicyURL)
				.withListener(new ConsentFormHandler(activity)) 
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.withAdFreeOption()
				.build();
		// Nothing shows the form here; ConsentFormHandler.onConsentFormLoaded shows it once
		// loading finishes.
		consentForm.load();

	}

}
