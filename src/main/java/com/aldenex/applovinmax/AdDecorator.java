/*
 * Base for AppLovin MAX ad wrappers. It forwards the SDK's ad callbacks to an IAdStateListener,
 * tagged with the subclass's ad type, and loads again after a hide, a display failure or a load
 * failure. Subclasses supply isReady, load and show. The constructor reports creation at once, so
 * getAdType runs before any subclass field initializer.
 */
package com.aldenex.applovinmax;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.concurrent.TimeUnit;

public abstract class AdDecorator implements MaxAdListener, IAdDecorator {
    protected String adUnitId;
    protected Activity activity;
    protected IAdStateListener adStateListener;
    /**
     * Counts load failures since the last successful load; it is the exponent of the retry delay
     * and drops back to 0 in onAdLoaded.
     */
    protected int retryAttempt;


    public AdDecorator(String adUnitId, Activity activity, IAdStateListener adStateListener) {
        super();

        this.adUnitId = adUnitId;
        this.activity = activity;

        this.adStateListener = adStateListener;
        this.adStateListener.onAdCreated(getAdType(), adUnitId);
    }

    @Override
    public void delayLoad(long duration) {
        // A no-argument Handler binds to the calling thread's Looper, so the delayed load runs on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, duration);
    }

    @Override
    public abstract boolean isReady();

    @Override
    public abstract void load();


    @Override
    public void onAdLoaded(MaxAd ad) {
        adStateListener.onAdLoaded(getAdType(), ad.getAdUnitId());

        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        adStateListener.onAdLoadFailed(getAdType(), adUnitId, error.getCode());

        if (isNeedRetry()){
            retryAttempt++;
            // The counter wraps from 5 to 1, so the delays cycle 2, 4, 8, 16 seconds and then 2
            // again.
            if (retryAttempt > 4) {
                retryAttempt = 1;
            }

            // Example: the third failure in a row gives 2^3 = 8 seconds, which is 8000 ms.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
            delayLoad(delayMillis);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        adStateListener.onAdDisplayed(getAdType(), ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        adStateListener.onAdDisplayFailed(getAdType(), adUnitId, error.getCode());
        // Loads a fresh ad after a display failure.
        load();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        adStateListener.onAdClicked(getAdType(), adUnitId);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Loads the next ad as soon as the shown one is closed.
        load();
    }

    @Override
    public abstract void show();
}
