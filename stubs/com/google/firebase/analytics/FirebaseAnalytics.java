// Stand-in for Firebase Analytics (outside service; not rebuilt here): nothing is collected or sent.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    public void setAnalyticsCollectionEnabled(boolean enabled) { }
}
