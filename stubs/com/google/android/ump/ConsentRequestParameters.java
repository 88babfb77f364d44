// Stand-in for the User Messaging Platform (Google consent service, outside; not rebuilt here).
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
