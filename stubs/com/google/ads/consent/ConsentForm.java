// Stand-in for the Google consent SDK (older, outside service; not rebuilt here): loading tells the listener the form is ready; showing tells it the form is open. The
// user's choice reaches the listener's onConsentFormClosed.
package com.google.ads.consent;

import android.content.Context;
import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) { this.listener = listener; }

    public void load() { listener.onConsentFormLoaded(); }

    public void show() { listener.onConsentFormOpened(); }

    public static class Builder {
        private ConsentFormListener listener = new ConsentFormListener() { };

        public Builder(Context context, URL privacyPolicy) { }
        public Builder withListener(ConsentFormListener listener) { this.listener = listener; return this; }
        public Builder withPersonalizedAdsOption() { return this; }
        public Builder withNonPersonalizedAdsOption() { return this; }
        public Builder withAdFreeOption() { return this; }
        public ConsentForm build() { return new ConsentForm(listener); }
    }
}
