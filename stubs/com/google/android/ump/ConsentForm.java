// Stand-in for the User Messaging Platform (Google consent service, outside; not rebuilt here): the consent form is a plain dialog that only closes.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent form (stand-in)")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConsentFormDismissed(null))
                .show();
    }
}
