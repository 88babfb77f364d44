// Stand-in for Google Mobile Ads (an outside ad service, not rebuilt here).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    public final List<String> testDeviceIds;

    RequestConfiguration(List<String> ids) { this.testDeviceIds = ids; }

    public static class Builder {
        private List<String> ids = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) { this.ids = new ArrayList<>(ids); return this; }
        public RequestConfiguration build() { return new RequestConfiguration(ids); }
    }
}
