// Stand-in for Facebook Audience Network's ad settings (outside ad service; not rebuilt here).
package com.facebook.ads;

public final class AdSettings {
    public static void addTestDevice(String deviceIdHash) { }
}
