// Stand-in for Google Mobile Ads (an outside ad service, not rebuilt here): initialising does nothing but report completion.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(null);
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
