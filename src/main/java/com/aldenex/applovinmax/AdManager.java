/*
 * Coordinates AppLovin MAX ads for one activity through a single shared instance. init stores the
 * banner, interstitial and rewarded unit ids and the app's listeners, selects the max mediation
 * provider, can open the mediation debugger, and starts SDK initialization with this object as the
 * callback. When onSdkInitialized runs, it builds a decorator for each non-empty unit id. All the
 * decorators report to one IAdStateListener, which logs events and forwards them to the
 * IAdListener and the optional tracking listener. Show and readiness calls made before that point
 * find no decorator, so they do nothing or return false.
 */
package com.aldenex.applovinmax;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AdManager implements AppLovinSdk.SdkInitializationListener , ITrackEventListener {
    private static final String TAG = "AdManager";
    /**
     * Created eagerly; getInstance returns this one object, so every field below is shared across
     * the app.
     */
    private static AdManager adManager = new AdManager();

    public static AdManager getInstance() {
        return adManager;
    }

    /**
     * Set only in onSdkInitialized; gates when the user id may be passed to the SDK.
     */
    private boolean isInited = false;
    private IAdStateListener adStateListener;
    private BannerAdDecorator bannerAdDecorator;
    private boolean enableLog = false;
    private IAdListener adListener;
    private String bannerAdUnitId;
    private String interstitialAdUnitId;
    private String rewardedAdUnitId;
    private Activity activity;
    private ITrackEventListener trackEventListener;
    private InterstitialAdDecorator interstitialAdDecorator;
    /**
     * The requested banner visibility. onSdkInitialized reads it once, and showBannerAd and
     * hideBannerAd rewrite it.
     */
    private boolean bannerVisible;
    private String userId;
    /**
     * Becomes true once an id has reached the SDK, so at most one id is ever applied.
     */
    private boolean setUserId;
    private RewardedAdDecorator rewardedAdDecorator;

    /**
     * Shortest overload: no tracking listener, and the mediation debugger stays closed.
     */
    public void init(String bannerAdUnitId , boolean bannerVisible , String interstitialAdUnitId , String rewardedAdUnitId , Activity activity, boolean enableLog , IAdListener adListener){
        init(bannerAdUnitId,bannerVisible,interstitialAdUnitId,rewardedAdUnitId,activity,enableLog,adListener,null,false);
    }

    public void init(String bannerAdUnitId , boolean bannerVisible , String interstitialAdUnitId , String rewardedAdUnitId , Activity activity, boolean enableLog , IAdListener adListener , ITrackEventListener trackEventListener){
        init(bannerAdUnitId,bannerVisible,interstitialAdUnitId,rewardedAdUnitId,activity,enableLog,adListener,trackEventListener,false);
    }

    public void init(String bannerAdUnitId , boolean bannerVisible , String interstitialAdUnitId , String rewardedAdUnitId , Activity activity, boolean enableLog , IAdListener adListener , boolean showMediationDebugger){
        init(bannerAdUnitId,bannerVisible,interstitialAdUnitId,rewardedAdUnitId,activity,enableLog,adListener,null,showMediationDebugger);
    }

    /**
     * All overloads end here. The state listener callbacks call adListener without null checks, so
     * it must be non-null. The state listener is built before initialization starts, so the
     * decorators created in onSdkInitialized can receive it.
     */
    public void init(String bannerAdUnitId , boolean bannerVisible , String interstitialAdUnitId , String rewardedAdUnitId , Activity activity, boolean enableLog , IAdListener adListener, ITrackEventListener trackEventListener, boolean showMediationDebugger) {
        this.bannerAdUnitId = bannerAdUnitId;
        this.bannerVisible = bannerVisible;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardedAdUnitId = rewardedAdUnitId;
        this.activity = activity;
        this.enableLog = enableLog;
        this.adListener = adListener;
        this.trackEventListener = trackEventListener;
        this.adStateListener = createAdStateListener();
        // Set before initializeSdk is called, so the provider is in place when initialization
        // begins.
        AppLovinSdk.getInstance( activity ).setMediationProvider( "max" );
        if(showMediationDebugger){
            AppLovinSdk.getInstance( activity ).showMediationDebugger();
        }
        AppLovinSdk.initializeSdk( activity, this );
    }

    /**
     * May be called before or after init: the id is stored, and checkSetUserIdentifier applies it
     * once the SDK is initialized. Null or empty ids are stored but not sent. After one id has
     * been applied, later ids are stored but never sent.
     */
    public void setUserIdentifier(String userId){
        this.userId = userId;
        checkSetUserIdentifier();
    }

    private void checkSetUserIdentifier() {
        if(isInited && !setUserId){
            if(userId != null && !userId.isEmpty()){
                AppLovinSdk.getInstance( activity ).setUserIdentifier( userId );
                setUserId = true;
            }
        }
    }

    /**
     * Each ad type is created only when its unit id is non-null and not equal to "". For example,
     * a null rewarded id leaves rewardedAdDecorator null and makes every rewarded call a no-op.
     * isInited is set before checkSetUserIdentifier so that an id given earlier is applied here.
     */
    @Override
    public void onSdkInitialized( final AppLovinSdkConfiguration configuration )
    {
        if(enableLog){
            Log.i(TAG, "onSdkInitialized: bannerAdUnitId is " + bannerAdUnitId + " interstitialAdUnitId is " + interstitialAdUnitId + " rewardedAdUnitId is " + rewardedAdUnitId);
        }
        if(bannerAdUnitId != null && !bannerAdUnitId.equals("")){
            bannerAdDecorator = new BannerAdDecorator(bannerAdUnitId,activity,adStateListener);
        }
        if(interstitialAdUnitId != null && !interstitialAdUnitId.equals("")){
            interstitialAdDecorator = new InterstitialAdDecorator(interstitialAdUnitId,activity,adStateListener);
        }
        if(rewardedAdUnitId != null && !rewardedAdUnitId.equals("")){
            rewardedAdDecorator = new RewardedAdDecorator(rewardedAdUnitId,activity,adStateListener);
        }
        isInited = true;
        checkSetUserIdentifier();
        // Applies the visibility requested in init; both calls also rewrite bannerVisible.
        if(bannerVisible){
            showBannerAd();
        }else{
            hideBannerAd();
        }
    }

    /**
     * Records the request even when no banner exists, so bannerVisible reflects intent rather than
     * an actual view.
     */
    public void showBannerAd() {
        bannerVisible = true;
        if(bannerAdDecorator != null){
            bannerAdDecorator.show();
        }
    }

    public void hideBannerAd() {
        bannerVisible = false;
        if(bannerAdDecorator != null){
            bannerAdDecorator.hide();
        }
    }

    /**
     * Returns false when no interstitial unit id was given or the SDK has not finished
     * initializing.
     */
    public boolean isInterstitialAdReady(){
        if(interstitialAdDecorator != null){
            return interstitialAdDecorator.isReady();
        }
        return false;
    }

    public void showInterstitialAd(){
        if(interstitialAdDecorator != null){
            interstitialAdDecorator.show();
        }
    }

    public boolean isRewardedAdReady() {
        if(rewardedAdDecorator != null){
            return rewardedAdDecorator.isReady();
        }
        return false;
    }

    public void showRewardedAd() {
        if(rewardedAdDecorator != null){
            rewardedAdDecorator.show();
        }
    }

    /**
     * Builds the single listener shared by all decorators. Its callbacks read enableLog and
     * adListener from the manager's fields at call time. An adType string that matches no AdType
     * constant falls through each switch with no effect.
     */
    private IAdStateListener createAdStateListener(){
        return new IAdStateListener() {
            @Override
            public void onAdCreated(String adType,String adUnitId) {
                if(enableLog){
                    Log.i(TAG, "onAdCreated: adType = " + adType + " adUnitId = " + adUnitId);
                }
            }

            @Override
            public void loadAd(String adType, String adUnitId)
            {
                if(enableLog){
                    Log.i(TAG, "loadAd: adType = " + adType + " adUnitId = " + adUnitId);
                }
            }

            @Override
            public void onAdLoaded(String adType, String adUnitId)
            {
                if(enableLog){
                    Log.i(TAG, "onAdLoaded: adType = " + adType + " adUnitId = " + adUnitId);
                }

                // Each ad type maps to its own load-state callback with true here and false in
                // onAdLoadFailed.
                switch (adType){
                    case AdType.bannetType :
                        adListener.onBannerAdLoadState(true);
                        break;
                    case AdType.interstitialType :
                        adListener.onInterstitialAdLoadState(true);
                        break;
                    case AdType.rewardedType :
                        adListener.onRewardedAdLoadState(true);
                        break;
                }
            }

            @Override
            public void onAdLoadFailed( String adType,String adUnitId, int errorCode )
            {
                if(enableLog){
                    Log.i(TAG, "onAdLoadFailed: adType = " + adType + " adUnitId = " + adUnitId + " errorCode is " + errorCode);
                }
                switch (adType){
                    case AdType.bannetType :
                        adListener.onBannerAdLoadState(false);
                        break;
                    case AdType.interstitialType :
                        adListener.onInterstitialAdLoadState(false);
                        break;
                    case AdType.rewardedType :
                        adListener.onRewardedAdLoadState(false);
                        break;
                }

                // A raw map holding the unit id and the error code, with the int boxed as Integer,
                // sent as the adLoadFailed event. Nothing is sent when no tracking listener was
                // given.
                Map parameters = new HashMap();
                parameters.put("adUnitId",adUnitId);
                parameters.put("errorCode",errorCode);
                track("adLoadFailed",parameters);
            }

            @Override
            public void onAdDisplayed(String adType, String adUnitId)
            {
                if(enableLog){
                    Log.i(TAG, "onAdDisplayed: adType = " + adType + " adUnitId = " + adUnitId);
                }

                // Banner displays are ignored. Interstitial and rewarded displays notify the app,
                // and each sends its own tracking event name with empty parameters.
                switch (adType){
                    case AdType.bannetType :
                        break;
                    case AdType.interstitialType :
                        adListener.onInterstitialAdDisplay();
                        track("ads_inst_display");
                        break;
                    case AdType.rewardedType :
                        adListener.onRewardedAdDisplay();
                        track("ads_total_display");
                        break;
                }
            }

            @Override
            public void onAdDisplayFailed(String adType,String adUnitId,  int errorCode)
            {
                if(enableLog){
                    Log.i(TAG, "onAdDisplayFailed: adType = " + adType + " adUnitId = " + adUnitId + " errorCode is " + errorCode);
                }
            }

            @Override
            public void onAdHidden(String adType, String adUnitId,boolean isWatchCompleted )
            {
                if(enableLog){
                    Log.i(TAG, "onAdHidden: adType = " + adType + " adUnitId = " + adUnitId + " isWatchCompleted " + isWatchCompleted);
                }

                // Only the rewarded close passes isWatchCompleted on; the interstitial callback
                // takes no argument.
                switch (adType){
                    case AdType.bannetType :
                        break;
                    case AdType.interstitialType :
                        adListener.onInterstitialAdHidden();
                        break;
                    case AdType.rewardedType :
                        adListener.onRewardedAdHidden(isWatchCompleted);
                        break;
                }
            }

            @Override
            public void onAdClicked( String adType,String adUnitId )
            {
                if(enableLog){
                    Log.i(TAG, "onAdClicked: adType = " + adType + " adUnitId = " + adUnitId);
                }
            }

            @Override
            public void onRewardedAdStart( String adUnitId )
            {
                if(enableLog){
                    Log.i(TAG, "onRewardedAdStart: adUnitId = " + adUnitId);
                }

            }

            @Override
            public void onRewardedAdComplete( String adUnitId )
            {
                if(enableLog){
                    Log.i(TAG, "onRewardedAdComplete: adUnitId = " + adUnitId);
                }

                // Completion and reward reach the app as two separate callbacks, matching the two
                // SDK events the rewarded decorator relays.
                adListener.onRewardedAdComplete();
            }

            @Override
            public void onRewardedAdReward( String adUnitId )
            {
                if(enableLog){
                    Log.i(TAG, "onRewardedAdReward: adUnitId = " + adUnitId);
                }

                adListener.onUserRewarded();
            }
        };
    }

    /**
     * Forwards to the optional tracking listener; when none was supplied, events are dropped.
     */
    @Override
    public void track(String eventName,Map<String, Object> parameters) {
        if(trackEventListener != null){
            trackEventListener.track(eventName,parameters);
        }
    }
    /**
     * Convenience form that sends an empty, mutable parameter map.
     */
    public void track(String eventName) {
        track(eventName,new HashMap());
    }
}
