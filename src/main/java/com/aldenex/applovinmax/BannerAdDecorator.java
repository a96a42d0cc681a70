/*
 * Wraps a MAX banner view for one unit id. The constructor creates the view, registers this object
 * as its listener, places the view at the bottom of the activity's content frame and starts
 * loading. show() and hide() switch visibility and auto-refresh on the UI thread, and each acts
 * only when the visible flag differs from the request.
 */
package com.aldenex.applovinmax;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAdDecorator  extends AdDecorator implements MaxAdViewAdListener {

    private MaxAdView adView;
    /**
     * Cleared on the first onAdLoaded, so firstLoaded runs once per banner.
     */
    private boolean firstLoaded = true;
    /**
     * Starts true, so show() changes nothing until hide() has run. The flag changes only inside
     * the posted runnables, so a second call made before a runnable runs still sees the old value
     * and posts again.
     */
    private boolean visible = true;

    public BannerAdDecorator( String adUnitId , Activity activity , IAdStateListener adStateListener){
        super(adUnitId,activity, adStateListener);
        adView = new MaxAdView( adUnitId,activity );
        adView.setListener( this );

        // Height comes from the max_banner_height dimension resource, converted to whole pixels;
        // width fills the parent.
        int heightPx = (int) activity.getResources().getDimension(R.dimen.max_banner_height);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        params.gravity = Gravity.BOTTOM;
        params.setLayoutDirection(Gravity.BOTTOM);
        adView.setLayoutParams(params);
        // android.R.id.content is the activity's content frame, so the FrameLayout params with
        // bottom gravity pin the banner to its bottom edge.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(adView);

        load();
    }

    @Override
    public void load() {
        adView.loadAd();
        adStateListener.loadAd(getAdType(),adUnitId);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
       super.onAdLoaded(maxAd);

        if(firstLoaded){
            firstLoaded();
        }
    }

    private void firstLoaded() {
        firstLoaded = false;

        if(visible){
            show();
        }else{
            hide();
        }
    }

    @Override
    public void show() {
        if(!visible) {
            // Posted with runOnUiThread so the view is changed on the UI thread whichever thread
            // calls show.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.VISIBLE);
                    adView.startAutoRefresh();
                    visible = true;
                }
            });
        }
    }

    public void hide() {
        if(visible) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.GONE);
                    // Auto-refresh is stopped while the banner is hidden and restarted by show().
                    adView.stopAutoRefresh();
                    visible = false;
                }
            });
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        super.onAdHidden(maxAd);
        // A banner close is reported as completed, the same as an interstitial close.
        adStateListener.onAdHidden(getAdType(),maxAd.getAdUnitId(), true);
    }

    @Override
    public String getAdType() {
        return AdType.bannetType;
    }

    @Override
    public boolean isNeedRetry() {
        return false;
    }

    /**
     * Returns true even before any load, so callers never wait on a banner.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }
}
