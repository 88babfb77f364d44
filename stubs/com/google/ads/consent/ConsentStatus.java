// Stand-in for the Google consent SDK (older, outside service; not rebuilt here).
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
