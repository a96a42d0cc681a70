/*
 * Tests how the install attribution status goes from AppsFlyer to Unity, and how game events go to
 * AppsFlyer. The status reaches Unity as "1" for organic and "0" for non-organic, only after
 * unityIsReady and only once. logEvent turns a JSON object string into the logged event's values.
 * The status is set on the AppsFlyer instance before launch. Results are read from the AppsFlyer,
 * SdkApplication and Unity log tags.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sdk.AppState.heard;
import static sdk.AppState.logs;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private static SdkActivity launch() {
        SdkActivity activity = Robolectric.buildActivity(SdkActivity.class).setup().get();
        AppState.idle();
        return activity;
    }

    @Test
    public void statusReachesUnityOnceItIsReadyAndEventsReachAppsFlyer() {
        SdkActivity activity = launch();
        // Nothing is sent before Unity reports that it is ready.
        assertTrue(heard("OnAppsFlyerReturnStatus").isEmpty());
        activity.unityIsReady();
        // A second ready call sends nothing more.
        activity.unityIsReady();
        assertEquals(Arrays.asList("1"), heard("OnAppsFlyerReturnStatus"));

        activity.logEvent("level_up", "{\"level\":3,\"mode\":\"hard\"}");
        String logged = logs("AppsFlyer").get(logs("AppsFlyer").size() - 1);
        assertTrue(logged.startsWith("logEvent: level_up {"));
        // JSON keys become key=value pairs. Their order is not checked.
        assertTrue(logged.contains("level=3") && logged.contains("mode=hard"));
    }

    @Test
    public void nonOrganicInstallGivesZero() {
        AppsFlyerLib.getInstance().setAfStatus("Non-organic");
        launch().unityIsReady();
        assertEquals(Arrays.asList("0"), heard("OnAppsFlyerReturnStatus"));
    }

    @Test
    public void failedLookupSendsNothingAndALaterStatusWaitsForNoSecondSend() {
        // A null status makes the conversion lookup fail, which SdkApplication logs through
        // onConversionDataFail.
        AppsFlyerLib.getInstance().setAfStatus(null);
        SdkActivity activity = launch();
        assertTrue(logs("SdkApplication").contains("onConversionDataFail: no conversion data for this install"));
        activity.unityIsReady();
        assertTrue(heard("OnAppsFlyerReturnStatus").isEmpty());

        SdkApplication application = (SdkApplication) RuntimeEnvironment.getApplication();
        // A status arriving after Unity is ready is sent at once as "0", and the later 1 is not
        // sent.
        application.returnAfState(0);
        application.returnAfState(1);
        assertEquals(Arrays.asList("0"), heard("OnAppsFlyerReturnStatus"));
    }

    @Test
    public void emptyJsonLogsNoValuesAndBadJsonThrowsAfterLogging() {
        SdkActivity activity = launch();
        // An empty string logs the event with no values.
        activity.logEvent("tutorial_done", "");
        assertTrue(logs("AppsFlyer").contains("logEvent: tutorial_done {}"));

        // Malformed JSON throws JSONException, but the event has already been logged with empty
        // values.
        assertThrows(JSONException.class, () -> activity.logEvent("broken", "{\"level\":"));
        assertTrue(logs("AppsFlyer").contains("logEvent: broken {}"));
    }
}
