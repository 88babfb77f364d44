// Stand-in for Google Mobile Ads (an outside ad service, not rebuilt here): names the network whose extras a request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
