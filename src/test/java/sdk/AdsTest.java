/*
 * Robolectric tests of the ad flow behind SdkActivity and the AdManager singleton. They cover
 * banner placement and visibility, showing and reloading interstitial and rewarded ads, passing
 * the user identifier to the SDK, and retrying failed loads. Results come from logs:
 * AppState.heard gives the arguments Unity's object received for each callback, and loads counts
 * the "loadAd" lines under the AppLovinSdk tag. Each test resets the static singletons, then
 * launches the activity and idles the main looper so queued loads and callbacks run.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.AppState.heard;
import static sdk.AppState.logs;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldenex.applovinmax.AdDecorator;
import com.aldenex.applovinmax.AdManager;
import com.aldenex.applovinmax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private SdkActivity activity;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private void launch() {
        // setup runs create, start and resume. The idle then runs the posted loads, so ads are
        // ready before the test acts.
        activity = Robolectric.buildActivity(SdkActivity.class).setup().get();
        AppState.idle();
    }

    private static int loads(String adUnitId) {
        // Counts exact "loadAd: <unit>" lines, so loads of other units are not counted.
        return Collections.frequency(logs("AppLovinSdk"), "loadAd: " + adUnitId);
    }

    private static void advance(long seconds) {
        // Moves the main looper's clock forward and runs the delayed tasks that fall due in that
        // window, such as load retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannerSitsAtTheBottomHiddenUntilUnityShowsIt() {
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child added to the content frame.
        View banner = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals((int) activity.getResources().getDimension(R.dimen.max_banner_height), params.height);
        // The banner has loaded and Unity has been told, yet the view stays GONE.
        assertEquals(Arrays.asList("true"), heard("OnBannerAdLoadState"));
        assertEquals(View.GONE, banner.getVisibility());

        activity.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsIsTrackedAndLoadsAgain() {
        launch();
        assertTrue(activity.isInterstitialAdReady());
        // Showing uses up the loaded ad, so the format is not ready until it reloads.
        activity.showInterstitialAd();
        assertFalse(activity.isInterstitialAdReady());
        // The idle runs the display and hide callbacks and then the reload.
        AppState.idle();

        assertEquals(Arrays.asList(""), heard("OnInterstitialAdDisplay"));
        assertEquals(Arrays.asList(""), heard("OnInterstitialAdHidden"));
        assertTrue(logs("AppsFlyer").contains("logEvent: ads_inst_display {}"));
        // Two "true" load states: the first load and the reload after the ad is hidden.
        assertEquals(Arrays.asList("true", "true"), heard("OnInterstitialAdLoadState"));
        assertTrue(activity.isInterstitialAdReady());
    }

    @Test
    public void rewardedWatchedToTheEndRewardsTheUser() {
        launch();
        assertTrue(activity.isRewardedAdReady());
        activity.showRewardedAd();
        AppState.idle();

        assertEquals(Arrays.asList(""), heard("OnRewardedAdDisplay"));
        assertEquals(Arrays.asList(""), heard("OnRewardedAdComplete"));
        assertEquals(Arrays.asList(""), heard("OnUserRewarded"));
        assertEquals(Arrays.asList("true"), heard("OnRewardedAdHidden"));
        assertTrue(logs("AppsFlyer").contains("logEvent: ads_total_display {}"));
        assertEquals(Arrays.asList("true", "true"), heard("OnRewardedAdLoadState"));
    }

    @Test
    public void userIdReachesTheSdkOnceAfterInit() {
        // With an empty id before init, nothing is sent at init. After init only the first id
        // reaches the SDK, and player-2 is dropped.
        AdManager.getInstance().setUserIdentifier("");
        launch();
        activity.setUserIdentifier("player-1");
        activity.setUserIdentifier("player-2");
        assertEquals(Arrays.asList("setUserIdentifier: player-1"), userIdLogs());
    }

    @Test
    public void userIdSetBeforeInitIsAppliedAtInit() {
        // An id set before launch is only logged once init applies it.
        AdManager.getInstance().setUserIdentifier("early-player");
        assertTrue(userIdLogs().isEmpty());
        launch();
        assertEquals(Arrays.asList("setUserIdentifier: early-player"), userIdLogs());
    }

    private static List<String> userIdLogs() {
        List<String> lines = logs("AppLovinSdk");
        // Keeps only the setUserIdentifier lines. logs builds a new list, so removing lines from
        // it leaves the log itself untouched.
        lines.removeIf(line -> !line.startsWith("setUserIdentifier"));
        return lines;
    }

    @Test
    public void failedLoadTellsUnityTracksAndRetriesWithGrowingDelays() throws Exception {
        launch();
        // Reads the private decorator by reflection so the test can call its failure callback
        // directly.
        AdDecorator interstitial = AppState.field(AdManager.getInstance(), "interstitialAdDecorator");
        String unit = "example-interstitial-unit";
        for (int i = 0; i < 5; i++) {
            // Each call reports a failure whose error code is 204.
            interstitial.onAdLoadFailed(unit, () -> 204);
        }
        // Index 1 is the state after the first "true" from the initial load.
        assertEquals("false", heard("OnInterstitialAdLoadState").get(1));
        // The newest AppsFlyer line must be the adLoadFailed event for this unit.
        String failed = logs("AppsFlyer").get(logs("AppsFlyer").size() - 1);
        assertTrue(failed.startsWith("logEvent: adLoadFailed"));
        assertTrue(failed.contains("adUnitId=" + unit) && failed.contains("errorCode=204"));

        // Five failures in a row wait 2, 4, 8, 16 and then 2 seconds again.
        int before = loads(unit);
        // All five retries are scheduled at time 0, so nothing loads before 2 s. At 2 s the first
        // and fifth retries load together (+2), and 4 s, 8 s and 16 s then add one each.
        advance(1);
        assertEquals(before, loads(unit));
        advance(1);
        assertEquals(before + 2, loads(unit));
        advance(2);
        assertEquals(before + 3, loads(unit));
        advance(4);
        assertEquals(before + 4, loads(unit));
        advance(7);
        assertEquals(before + 4, loads(unit));
        advance(1);
        assertEquals(before + 5, loads(unit));
    }

    @Test
    public void failedBannerLoadIsNotRetried() throws Exception {
        launch();
        AdDecorator banner = AppState.field(AdManager.getInstance(), "bannerAdDecorator");
        // A banner failure still tells Unity "false", but schedules no retry. After 60 s only the
        // initial load is counted.
        banner.onAdLoadFailed("example-banner-unit", () -> 204);
        advance(60);
        assertEquals("false", heard("OnBannerAdLoadState").get(1));
        assertEquals(1, loads("example-banner-unit"));
    }

    @Test
    public void emptyUnitIdTurnsTheFormatOff() {
        launch();
        AdManager adManager = new AdManager();
        // A fresh AdManager given empty strings loads nothing, so neither format becomes ready.
        adManager.init("", false, "", "", activity, false, activity);
        AppState.idle();
        assertFalse(adManager.isInterstitialAdReady());
        assertFalse(adManager.isRewardedAdReady());
        adManager.showInterstitialAd();
        adManager.showRewardedAd();
        AppState.idle();
        // Showing with no loaded ad sends no display callback.
        assertTrue(heard("OnInterstitialAdDisplay").isEmpty());
        assertTrue(heard("OnRewardedAdDisplay").isEmpty());
    }
}
