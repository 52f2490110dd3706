package com.common.android.ads.platform;

/** Stand-in for the ads/analytics/IAP SDK's ad events switch. */
public class AdsMsg {
    public static boolean adsEventEnabled = true;

    public static void disableAdsEvent() {
        adsEventEnabled = false;
    }
}
