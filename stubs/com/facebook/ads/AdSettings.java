// Stand-in for Facebook Audience Network's ad settings (outside ad service; not rebuilt here).
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String deviceIdHash) { testDevices.add(deviceIdHash); }
}
