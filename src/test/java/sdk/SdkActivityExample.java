/*
 * Runs the app's startup under Robolectric, then calls SdkActivity's public methods in the order a
 * game might. A header is printed before each call, so the console pairs every Unity call with the
 * log lines it causes. Queued main-looper work is flushed with AppState.idle after each call. At
 * the end the activity is paused and stopped, and any alarms scheduled on the AlarmManager are
 * listed.
 */
package sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Supplier;

/**
 * The start: the manifest's application and SdkActivity come up under Robolectric, then this plays
 * Unity's part. The console shows what the app sends to Unity ("Unity" lines) and to the stand-ins.
 * Not part of the test run: mvn -q test -Dtest=SdkActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkActivityExample {

    @BeforeClass
    public static void logToConsole() {
        ShadowLog.stream = System.out;
        System.out.println("\n== Android creates the application, then SdkActivity (create, start, resume)");
    }

    private static void unity(String call, Runnable runnable) {
        System.out.println("\n== Unity calls " + call);
        runnable.run();
        AppState.idle();
    }

    /**
     * Used for calls that return a value. The answer is printed before idling, so it reflects
     * state at the moment of the call.
     */
    private static void ask(String call, Supplier<Object> answer) {
        System.out.println("\n== Unity calls " + call);
        System.out.println("answer: " + answer.get());
        AppState.idle();
    }

    @Test
    public void playUnitysPart() {
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class).setup();
        SdkActivity activity = controller.get();
        // Flushes the loads and initialization callbacks posted during launch, so they have
        // completed before the readiness questions below.
        AppState.idle();

        unity("unityIsReady()", activity::unityIsReady);
        unity("showBannerAd()", activity::showBannerAd);
        ask("isInterstitialAdReady()", activity::isInterstitialAdReady);
        unity("showInterstitialAd()", activity::showInterstitialAd);
        ask("isRewardedAdReady()", activity::isRewardedAdReady);
        unity("showRewardedAd()", activity::showRewardedAd);
        unity("setUserIdentifier(\"player-42\")", () -> activity.setUserIdentifier("player-42"));
        unity("logEvent(\"level_up\", {\"level\":3,\"mode\":\"hard\"})",
                () -> activity.logEvent("level_up", "{\"level\":3,\"mode\":\"hard\"}"));
        unity("addNotification(3, \"Come back\", \"Your reward is ready\", 0, 1, 0, 0, 2, 60)",
                () -> activity.addNotification(3, "Come back", "Your reward is ready", 0, 1, 0, 0, 2, 60));
        ask("getLanguageAndCountry()", activity::getLanguageAndCountry);
        ask("getVersionName()", activity::getVersionName);
        ask("getCurrentTimeZone()", SdkActivity::getCurrentTimeZone);

        System.out.println("\n== The player leaves the game: the activity stops");
        controller.pause().stop();
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Trigger time is absolute in milliseconds. Subtracting now and dividing by 1000.0
            // before rounding turns a trigger 60000 ms ahead into 60 s.
            System.out.println("alarm armed: notification " + shadowOf(alarm.operation).getRequestCode()
                    + " in " + Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0) + " s");
        }
    }
}
