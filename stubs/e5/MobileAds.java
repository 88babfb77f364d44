// Stand-in for the e5 mobile ads SDK (outside ad service; not rebuilt here): initialising does
// nothing; no ad is ever served.
package e5;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, MobileAdsConfig adsConfig) { }
}
