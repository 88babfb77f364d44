// Stand-in for the User Messaging Platform (Google consent service, outside; not rebuilt here): the consent information, kept in preferences ("consent_status").
// No server answers here: an update request succeeds and leaves the stored status as it is.
package da;

import android.app.Activity;
import android.content.SharedPreferences;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public final class ConsentInformationProvider implements ConsentInformation {
    private static final ConsentInformationProvider INSTANCE = new ConsentInformationProvider();

    /** Lock of the form flag. */
    public final Object d = new Object();
    /** A consent form is available. */
    public boolean f;
    /** Storage: a.b holds the preferences. */
    public final Store a = new Store();

    public static final class Store {
        public SharedPreferences b;
    }

    public static ConsentInformationProvider instance() { return INSTANCE; }

    public static ConsentInformationProvider getConsentInformation() { return INSTANCE; }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    @Override
    public int getConsentStatus() {
        return a.b == null ? UNKNOWN : a.b.getInt("consent_status", UNKNOWN);
    }

    @Override
    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == OBTAINED || status == NOT_REQUIRED;
    }
}
