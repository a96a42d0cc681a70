/*
 * Connects a Unity game to native ad, event-tracking and local-notification managers from its
 * Android activity. onCreate reads ad unit IDs and flags from application meta-data, then
 * initializes AdManager, passing this activity (which implements IAdListener), and initializes
 * NotificationManager. The public instance methods are thin pass-throughs to those managers and
 * PlatformUtils. The IAdListener overrides report ad state back to the Unity object named by
 * unityObjectName through UnitySendMessage. A tracking status is held in static fields and sent to
 * Unity once, after both a readiness signal and the status have arrived, whichever comes last.
 * Static helpers at the end format the device's time-zone offset as a GMT string.
 */
package sdk;

import android.os.Bundle;
import android.util.Log;

import com.blockgame.woodywoody.PlatformUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.aldenex.applovinmax.AdManager;
import com.aldenex.applovinmax.IAdListener;
import com.aldenex.appsflyer.AppsflyerManager;
import com.aldenex.notification.NotificationManager;

import java.util.TimeZone;

public class SdkActivity extends UnityPlayerActivity implements IAdListener {
    private static final String TAG = "AdManagerSdkActivity";
    /**
     * Static reference set in onCreate; checkSendAfState needs it non-null, so a status received
     * before the activity exists waits for onCreate's own check.
     */
    public static SdkActivity activity;
    private String unityObjectName = "CrossAndroidObject";
    /**
     * receiveAfState overwrites this before any send, because sending also requires
     * receivedAfState, so the initial 1 never reaches Unity.
     */
    private static int afState = 1;
    private static boolean isUnityReady;
    private static boolean receivedAfState;
    /**
     * Static, so once the status has been sent it is not sent again for the rest of the process,
     * even if the activity is recreated.
     */
    private static boolean sendedAfState;

    /**
     * These defaults stay only when the manifest meta-data lacks the matching key; onCreate
     * overwrites them before initAd reads them.
     */
    private String max_ad_banner_unitId = "YOUR_BANNER_AD_UNIT_ID";
    private String max_ad_interstitial_unitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private String max_ad_reward_unitId = "YOUR_REWARDED_AD_UNIT_ID";
    private boolean max_ad_banner_visible = false;
    private boolean max_ad_show_mediation_debugger = false;
    private boolean enable_log = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        activity = this;
        // Each meta-data key replaces its field only when present, so a missing key leaves the
        // declared default.
        if (PlatformUtils.getApplicationMetaBundle().containsKey("max_ad_banner_unitId")) {
            max_ad_banner_unitId = PlatformUtils.getApplicationMetaBundle().getString("max_ad_banner_unitId");
        }
        if (PlatformUtils.getApplicationMetaBundle().containsKey("max_ad_interstitial_unitId")) {
            max_ad_interstitial_unitId = PlatformUtils.getApplicationMetaBundle().getString("max_ad_interstitial_unitId");
        }
        if (PlatformUtils.getApplicationMetaBundle().containsKey("max_ad_reward_unitId")) {
            max_ad_reward_unitId = PlatformUtils.getApplicationMetaBundle().getString("max_ad_reward_unitId");
        }
        if (PlatformUtils.getApplicationMetaBundle().containsKey("max_ad_banner_visible")) {
            max_ad_banner_visible = PlatformUtils.getApplicationMetaBundle().getBoolean("max_ad_banner_visible");
        }
        if (PlatformUtils.getApplicationMetaBundle().containsKey("max_ad_show_mediation_debugger")) {
            max_ad_show_mediation_debugger = PlatformUtils.getApplicationMetaBundle().getBoolean("max_ad_show_mediation_debugger");
        }
        if (PlatformUtils.getApplicationMetaBundle().containsKey("enable_log")) {
            enable_log = PlatformUtils.getApplicationMetaBundle().getBoolean("enable_log");
        }
        // Runs after activity is assigned, so a readiness signal and status that both arrived
        // before onCreate are sent here.
        checkSendAfState();
        // Must follow the meta-data reads, because initAd passes these fields to AdManager.
        initAd();
        initNotification();
        Log.i(TAG, "uniqueId: " + PlatformUtils.getUniqueID(this));
    }

    @Override
    protected void onStart() {
        // NotificationManager is told before the player's own start handling runs; onStop keeps
        // the same order.
        NotificationManager.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        NotificationManager.getInstance().onStop();
        super.onStop();
    }

    private void initAd() {
        // Receives this activity twice, the configured unit IDs and flags, and a lambda that
        // forwards each reported event name and values to AppsflyerManager.trackEvent.
        AdManager.getInstance().init(
                max_ad_banner_unitId,
                max_ad_banner_visible,
                max_ad_interstitial_unitId,
                max_ad_reward_unitId,
                this,
                enable_log,
                this,
                (eventName, eventValues) -> {
                    //Thông báo cho Appflyer một event vừa được tạo
                    AppsflyerManager.getInstance().trackEvent(eventName, eventValues);
                },
                max_ad_show_mediation_debugger
        );
    }

    private void initNotification() {
        NotificationManager.getInstance().init(
                this,
                getClass());
    }

//    ================= AppsflyerMananger Start=================

    public void unityIsReady() {
        Log.i(TAG, "unityIsReady: ");
        isUnityReady = true;
        checkSendAfState();
    }

    public static void receiveAfState(int state) {
        Log.i(TAG, "receiveAfState: " + state);
        afState = state;
        receivedAfState = true;
        checkSendAfState();
    }

    private static void checkSendAfState() {
        Log.i(TAG, "checkSendAfState: ");
        // All three flags and a live activity are required, so whichever of onCreate, unityIsReady
        // or receiveAfState completes the set triggers the one send. Example: the status arrives
        // first (receivedAfState true, isUnityReady false, no send), then unityIsReady sets the
        // last flag and the send happens.
        if (isUnityReady && receivedAfState && !sendedAfState && activity != null) {
            // Set before sending so every later call falls through the check.
            sendedAfState = true;
            activity.sendAfState();
        }
    }

    public void sendAfState() {
        Log.i(TAG, "sendAfState: ");
        // afState + "" turns the int into its decimal string, since UnitySendMessage takes only
        // string arguments.
        UnityPlayer.UnitySendMessage(unityObjectName, "OnAppsFlyerReturnStatus", afState + "");
    }

//    ================= AppsflyerMananger End =================


//    ================= NotificationManager Start=================

    public int addNotification(int id, String title, String description, int fireHour, int fireMinute, int fireSecond, int repeatInDay, int minimumSecondsBetween, long repeatStartAt) {
        // The icon comes from PlatformUtils so callers pass only text and schedule fields; the
        // returned int is whatever NotificationManager returns.
        int iconId = PlatformUtils.getIconId();
        return NotificationManager.getInstance().addNotification(id, title, description, fireHour, fireMinute, fireSecond, repeatInDay, minimumSecondsBetween, repeatStartAt, iconId);
    }

    public void removeNotification(int id) {
        NotificationManager.getInstance().removeNotification(id);
    }

//  ================= NotificationManager End=================


//    ================= AppsflyerMananger Start=================

    public void logEvent(String eventName, String valuesStr) {
        Log.i(TAG, "logEvent: ");
        AppsflyerManager.getInstance().trackEvent(eventName, valuesStr);
    }

    public void setUserIdentifier(String userIdentifier) {
        // Routed to AdManager, not AppsflyerManager.
        AdManager.getInstance().setUserIdentifier(userIdentifier);
    }

//    ================= AppsflyerMananger End =================


//    ================= AdManager Start=================

    public void showBannerAd() {
        Log.i(TAG, "showBannerAd: ");
        AdManager.getInstance().showBannerAd();
    }

    public boolean isInterstitialAdReady() {
        Log.i(TAG, "isInterstitialAdReady: " + AdManager.getInstance().isInterstitialAdReady());
        return AdManager.getInstance().isInterstitialAdReady();
    }

    public void showInterstitialAd() {
        Log.i(TAG, "showInterstitialAd: ");
        AdManager.getInstance().showInterstitialAd();
    }

    public boolean isRewardedAdReady() {
        Log.i(TAG, "isRewardedAdReady: " + AdManager.getInstance().isRewardedAdReady());
        return AdManager.getInstance().isRewardedAdReady();
    }

    public void showRewardedAd() {
        Log.i(TAG, "showRewardedAd: ");
        AdManager.getInstance().showRewardedAd();
    }

    @Override
    public void onBannerAdLoadState(boolean isShow) {
        Log.i(TAG, "onBannerAdLoadState: " + isShow);
        // The boolean is sent as the string "true" or "false" to the Unity method named in the
        // second argument.
        UnityPlayer.UnitySendMessage(unityObjectName, "OnBannerAdLoadState", isShow + "");
    }

    @Override
    public void onInterstitialAdLoadState(boolean loaded) {
        Log.i(TAG, "onInterstitialAdLoadState: " + loaded);
        UnityPlayer.UnitySendMessage(unityObjectName, "OnInterstitialAdLoadState", loaded + "");
    }

    @Override
    public void onRewardedAdLoadState(boolean loaded) {
        Log.i(TAG, "onRewardedAdLoadState: " + loaded);
        UnityPlayer.UnitySendMessage(unityObjectName, "OnRewardedAdLoadState", loaded + "");
    }

    @Override
    public void onInterstitialAdDisplay() {
        Log.i(TAG, "onInterstitialAdDisplay: ");
        // Events without data send an empty string as the message.
        UnityPlayer.UnitySendMessage(unityObjectName, "OnInterstitialAdDisplay", "");
    }

    @Override
    public void onInterstitialAdHidden() {
        Log.i(TAG, "onInterstitialAdHidden: ");
        UnityPlayer.UnitySendMessage(unityObjectName, "OnInterstitialAdHidden", "");
    }

    @Override
    public void onRewardedAdDisplay() {
        Log.i(TAG, "onRewardedAdDisplay: ");
        UnityPlayer.UnitySendMessage(unityObjectName, "OnRewardedAdDisplay", "");
    }

    @Override
    public void onRewardedAdComplete() {
        Log.i(TAG, "onRewardedAdComplete: ");
        UnityPlayer.UnitySendMessage(unityObjectName, "OnRewardedAdComplete", "");
    }

    @Override
    public void onRewardedAdHidden(boolean rewarded) {
        Log.i(TAG, "onRewardedAdHidden: ");
        // The rewarded flag travels as "true" or "false", separately from the onUserRewarded
        // message.
        UnityPlayer.UnitySendMessage(unityObjectName, "OnRewardedAdHidden", rewarded + "");
    }

    @Override
    public void onUserRewarded() {
        Log.i(TAG, "onUserRewarded: ");
        UnityPlayer.UnitySendMessage(unityObjectName, "OnUserRewarded", "");
    }

//    ================= AdManager Ads End =================


//    ================= PlatformUtils =================

    public void startVibrator(long[] ms, int repeatIndex) {
        // The pattern array and repeat index are forwarded unchanged.
        PlatformUtils.startVibrator(ms, repeatIndex);
    }

    public String getLanguage() {
        return PlatformUtils.getLanguage();
    }

    public String getCountry() {
        return PlatformUtils.getCountry();
    }

    public String getLanguageAndCountry() {
        return PlatformUtils.getLanguageAndCountry();
    }

    public String getVersionName() {
        return PlatformUtils.getVersionName();
    }

    /**
     * @return GMT+07:00
     */
    public static String getCurrentTimeZone() {
        // getRawOffset excludes daylight saving, so during summer time the string shows the
        // standard offset.
        return createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset());
    }

    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division truncates toward zero and drops seconds; for example -25200000 ms gives
        // -420 minutes.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        // The sign is taken out so hours and minutes come from a positive count: 420 gives hours 7
        // and minutes 0, so "GMT-07:00"; 19800000 ms gives 330, so "GMT+05:30".
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Capacity 9 fits the full form "GMT+hh:mm"; the builder grows if a part needs more
        // digits.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendNumber(StringBuilder builder, int digits, int value) {
        String string = Integer.toString(value);
        // Pads with leading zeros up to digits characters, so 7 becomes "07" and 0 becomes "00";
        // longer values are appended whole without truncation.
        for (int i = 0; i < digits - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
