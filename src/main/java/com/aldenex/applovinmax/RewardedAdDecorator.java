/*
 * Wraps the MAX rewarded ad for one unit id. The ad is obtained through MaxRewardedAd.getInstance,
 * this object is registered as its listener, and loading starts at once. The wrapper relays video
 * start, completion and reward callbacks to the state listener. It also records whether the video
 * finished, so the close event can report it.
 */
package com.aldenex.applovinmax;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public class RewardedAdDecorator extends AdDecorator implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;

    public RewardedAdDecorator( String adUnitId , Activity activity , IAdStateListener adStateListener){
        super(adUnitId,activity, adStateListener);
        rewardedAd = MaxRewardedAd.getInstance( adUnitId, activity);
        rewardedAd.setListener( this );
        load();
    }

    @Override
    public void load() {
        adStateListener.loadAd(getAdType(),adUnitId);
        rewardedAd.loadAd();
    }

    @Override
    public boolean isReady() {
        return rewardedAd.isReady();
    }

    @Override
    public void show() {
        if( isReady() )
        {
            rewardedAd.showAd();
        }
    }

    /**
     * A per-showing flag: each display clears it and a completed video sets it. For example,
     * display, then completed, then hidden reports true, while display then hidden reports false.
     */
    private boolean isWatchCompleted = false;
    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        super.onAdDisplayed(maxAd);
        isWatchCompleted = false;
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        super.onAdHidden(maxAd);
        // Reports the stored unit id rather than the one carried by maxAd.
        adStateListener.onAdHidden(getAdType(),adUnitId, isWatchCompleted);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        adStateListener.onRewardedAdStart(maxAd.getAdUnitId());
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        adStateListener.onRewardedAdComplete(maxAd.getAdUnitId());
        isWatchCompleted = true;
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // The reward is reported apart from completion and reaches the app as onUserRewarded.
        adStateListener.onRewardedAdReward(maxAd.getAdUnitId());
    }

    @Override
    public String getAdType() {
        return AdType.rewardedType;
    }

    /**
     * Rewarded and interstitial decorators return true here, while the banner returns false.
     */
    @Override
    public boolean isNeedRetry() {
        return true;
    }
}
