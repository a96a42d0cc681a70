/*
 * Ad type keys that each decorator returns and that AdManager's listener switches on.
 */
package com.aldenex.applovinmax;

public class AdType {
    public static final String bannetType = "BannerAd";
    public static final String interstitialType = "InterstitialAd";
    public static final String rewardedType = "RewardedAd";
}
