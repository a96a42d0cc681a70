/*
 * Events the ad decorators report, each tagged with an AdType string and ad unit id. AdManager's
 * implementation logs them and turns load, display, hide and reward events into IAdListener and
 * tracking calls.
 */
package com.aldenex.applovinmax;

public interface IAdStateListener
{
    void onAdCreated(String adType,String adUnitId);
    void loadAd(String adType,String adUnitId);
    void onAdLoaded(String adType,String adUnitId);
    void onAdLoadFailed(String adType, String adUnitId, int errorCode);
    void onAdDisplayed(String adType,String adUnitId);
    void onAdDisplayFailed(String adType,String adUnitId,  int errorCode);
    void onAdHidden(String adType,String adUnitId, boolean isWatchCompleted);
    void onAdClicked(String adType,String adUnitId);
    void onRewardedAdStart(String adUnitId);
    void onRewardedAdComplete(String adUnitId);
    void onRewardedAdReward(String adUnitId);
}
