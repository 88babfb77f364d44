/*
 * Listener for the consent library's form. It shows the form once it has loaded and logs each
 * stage. On close it saves the chosen status under ConsentStatus and may finish the activity
 * recorded by PrivacyConsentManager.
 */
package jp.Obmetra.PanecalST;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.util.logging.Level;

final class ConsentFormHandler extends ConsentFormListener {

	final Activity activity;

	ConsentFormHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onConsentFormLoaded() {

		PrivacyConsentManager.logger.log(Level.INFO, "onConsentFormLoaded");
		// consentForm is a static field on PrivacyConsentManager; it is null until loadConsentForm
		// has built it.
		if (PrivacyConsentManager.consentForm != null) {
			PrivacyConsentManager.consentForm.show();
		}

	}

	@Override
	public void onConsentFormOpened() {

		PrivacyConsentManager.logger.log(Level.INFO, "onConsentFormOpened");

	}

	@Override
	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

		PrivacyConsentManager.logger.log(Level.INFO, "onConsentFormClosed");

		final String prefsName = activity.getString(R.string.PanecalST) + "_preferences";
		SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("ConsentStatus", consentStatus.toString());
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();

		// Both consent choices return before the final finish, so the activity stays open; only
		// UNKNOWN and any other status reach it.
		switch (consentStatus) {
		case PERSONALIZED:
			return;
		case NON_PERSONALIZED:
			return;
		case UNKNOWN:
			// UNKNOWN with the ad-free choice also starts an ACTION_VIEW intent for a fixed web
			// address.
			if (userPrefersAdFree) {
				final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.Obmetra.PanecalSTPlus");
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// This uses the static PrivacyConsentManager.activity, which loadConsentForm sets
				// to the same object it passes to this handler.
				PrivacyConsentManager.activity.startActivity(intent);
				PrivacyConsentManager.activity.finish();
			}
			break;
		default:
			break;
		}

		PrivacyConsentManager.activity.finish();

	}

	@Override
	public void onConsentFormError(String errorDescription) {

		// A form error is only logged.
		PrivacyConsentManager.logger.log(Level.WARNING, "error:" + errorDescription);

	}

}
