// Plain stand-in for the AppLovin MAX SDK (its ads come from a service that cannot be reached
// here): only the members that the project calls.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * What the interstitial and the rewarded ad share: a load makes the ad ready, and a show plays a
 * viewer who watches to the end and closes it; the ad is not ready again until it loads.
 */
abstract class FullscreenAd {
    protected final String adUnitId;
    protected final MaxAd ad;
    protected MaxAdListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = () -> adUnitId;
        Log.i(AppLovinSdk.TAG, getClass().getSimpleName() + " created: " + adUnitId);
    }

    public void loadAd() {
        Log.i(AppLovinSdk.TAG, "loadAd: " + adUnitId);
        // This always loads on the next main-looper turn; the real SDK may call onAdLoadFailed
        // instead.
        mainHandler.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.i(AppLovinSdk.TAG, "showAd: " + adUnitId + " ready " + ready);
        if (!ready) {
            return;
        }
        ready = false;
        mainHandler.post(() -> {
            listener.onAdDisplayed(ad);
            watchToEnd();
            listener.onAdHidden(ad);
        });
    }

    protected void watchToEnd() {
    }
}
