/*
 * Wraps a MAX interstitial ad for one unit id. The constructor creates the ad, registers this
 * object as its listener and starts the first load. show() plays the ad only when it is loaded. A
 * close is reported with isWatchCompleted always true, because an interstitial has no completion
 * step here.
 */
package com.aldenex.applovinmax;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class InterstitialAdDecorator extends AdDecorator {

    private MaxInterstitialAd interstitialAd;

    public InterstitialAdDecorator( String adUnitId , Activity activity , IAdStateListener adStateListener){
        super(adUnitId,activity, adStateListener);
        interstitialAd = new MaxInterstitialAd(adUnitId,activity );
        interstitialAd.setListener( this );
        load();
    }

    @Override
    public void load() {
        // The state listener hears about the load before the SDK request starts.
        adStateListener.loadAd(getAdType(),adUnitId);
        interstitialAd.loadAd();
    }



    @Override
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    @Override
    public void show() {
        // A call made while the ad is not ready is dropped without notice, so callers should check
        // isReady() first.
        if( isReady() )
        {
            interstitialAd.showAd();
        }
    }
    @Override
    public void onAdHidden(MaxAd maxAd) {
        super.onAdHidden(maxAd);
        adStateListener.onAdHidden(getAdType(),maxAd.getAdUnitId(), true);
    }

    @Override
    public String getAdType() {
        return AdType.interstitialType;
    }

    @Override
    public boolean isNeedRetry() {
        return true;
    }
}
