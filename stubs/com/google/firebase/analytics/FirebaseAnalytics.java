// Stand-in for Firebase Analytics (outside service; not rebuilt here): it keeps the collection
// switch and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private boolean collectionEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    public void setAnalyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }

    public boolean isAnalyticsCollectionEnabled() { return collectionEnabled; }
}
