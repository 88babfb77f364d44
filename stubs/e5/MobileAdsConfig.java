// Stand-in for the e5 mobile ads SDK's configuration (outside ad service; not rebuilt here).
package e5;

public final class MobileAdsConfig {
    public final String appId;
    public int initMode;

    public MobileAdsConfig(String appId) { this.appId = appId; }
}
