/*
 * Callbacks AdManager forwards to the app: load success per ad type, interstitial and rewarded
 * display and close, and reward events.
 */
package com.aldenex.applovinmax;

public interface IAdListener {
    void onBannerAdLoadState(boolean success);

    void onInterstitialAdLoadState(boolean success);

    void onInterstitialAdDisplay();

    void onInterstitialAdHidden();

    void onRewardedAdLoadState(boolean success);

    void onRewardedAdDisplay();

    void onRewardedAdComplete();

    void onUserRewarded();

    void onRewardedAdHidden(boolean isWatchCompleted);
}
