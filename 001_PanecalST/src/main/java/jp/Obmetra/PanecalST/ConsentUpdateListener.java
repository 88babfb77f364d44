/*
 * Receives the Consent SDK's status update and stores the status and an EEA flag on MainActivity,
 * where BannerAdListener reads them to build its ad request. Inside the EEA, or when the location
 * is unknown, PERSONALIZED and NON_PERSONALIZED are kept as they are. Any other status opens the
 * consent form through PrivacyConsentManager.
 */
package jp.Obmetra.PanecalST;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

final class ConsentUpdateListener implements ConsentInfoUpdateListener {
    final MainActivity        activity;
    ConsentUpdateListener(MainActivity st) {
        this.activity = st;
    }
    @Override
    public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
        this.activity.consentStatus = consentStatus;

        ConsentInformation consentInformation = ConsentInformation.getInstance(this.activity.getApplicationContext());

        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            this.activity.isEeaArea = true;
            switch (consentStatus) {
                case PERSONALIZED:
                case NON_PERSONALIZED:
                    break;
                //EEA地域でStatus = UNKNOWNの場合
                default:
                    PrivacyConsentManager.loadConsentForm(this.activity, this.activity);
                    break;
            }
        } else {
            //EEA地域外の場合
            this.activity.isEeaArea = false;
            // Outside the EEA this replaces whatever status arrived, so later banner requests
            // never carry the npa extra.
            this.activity.consentStatus = ConsentStatus.PERSONALIZED;
        }

        Log.i("onConsentInfoUpdated", "isEEAArea is " + this.activity.isEeaArea);
        Log.i("onConsentInfoUpdated", "consentStatus is " + this.activity.consentStatus.toString());
    }

    @Override
    public final void onFailedToUpdateConsentInfo(String s) {
        // A failed update only logs, so isEeaArea and consentStatus keep their earlier values.
        Log.e("ConsentForm", "onFailedToUpdateConsentInfo");
    }
}
