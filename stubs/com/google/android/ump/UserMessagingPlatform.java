// Stand-in for the User Messaging Platform (Google consent service, outside; not rebuilt here).
package com.google.android.ump;

import android.content.Context;
import da.ConsentInformationProvider;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        ConsentInformationProvider provider = ConsentInformationProvider.instance();
        provider.a.b = context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
        return provider;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        // Succeeds at once, never calling onFailure; the real SDK can fail to load the form.
        onSuccess.onConsentFormLoadSuccess(new ConsentForm());
    }
}
