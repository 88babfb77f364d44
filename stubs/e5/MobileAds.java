// Stand-in for the e5 mobile ads SDK (outside ad service; not rebuilt here): initialising only
// records the configuration; no ad is ever served.
package e5;

import android.content.Context;

public final class MobileAds {
    private static MobileAdsConfig config;

    public static void initialize(Context context, MobileAdsConfig adsConfig) { config = adsConfig; }
}
