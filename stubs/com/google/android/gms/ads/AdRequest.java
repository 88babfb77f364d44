// Stand-in for Google Mobile Ads (an outside ad service, not rebuilt here): an ad request, which nothing sends.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public Builder addTestDevice(String id) { return this; }
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { return this; }
        public AdRequest build() { return new AdRequest(this); }
    }
}
