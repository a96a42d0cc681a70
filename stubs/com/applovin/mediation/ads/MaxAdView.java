// Plain stand-in for the AppLovin MAX SDK (its ads come from a service that cannot be reached
// here): only the members that the project calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * A banner: a view that shows a plain solid-colour placeholder where the ad would be.
 */
public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.rgb(255, 193, 7));
        Log.i(AppLovinSdk.TAG, "MaxAdView created: " + adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(AppLovinSdk.TAG, "loadAd: " + adUnitId);
        MaxAd ad = () -> adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
    }

    /**
     * This only logs; the real banner reloads itself on a timer while auto-refresh runs.
     */
    public void startAutoRefresh() {
        Log.i(AppLovinSdk.TAG, "startAutoRefresh: " + adUnitId);
    }

    public void stopAutoRefresh() {
        Log.i(AppLovinSdk.TAG, "stopAutoRefresh: " + adUnitId);
    }
}
