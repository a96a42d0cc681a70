package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.AppState.logs;

import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that logs or state left by an earlier test cannot satisfy this
        // test's assertions.
        AppState.reset();
    }

    @Test
    public void launchBuildsTheAdsFromTheManifestMetaData() {
        SdkActivity activity = Robolectric.buildActivity(SdkActivity.class).setup().get();
        AppState.idle();

        for (String unit : new String[]{"example-banner-unit", "example-interstitial-unit", "example-rewarded-unit"}) {
            assertTrue(logs("AppLovinSdk").contains("loadAd: " + unit));
        }
        assertTrue(logs("AppLovinSdk").contains("showMediationDebugger"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken to be the last child added to the content view. Right after launch,
        // before any show call, it is expected to be GONE.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(logs("AdManagerSdkActivity").stream().anyMatch(line -> line.startsWith("uniqueId: ")));
    }

    @Test
    public void deviceInfoComesFromLocaleManifestAndTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            // This zone has a fixed +7 hour offset with no daylight saving, so the expected
            // GMT+07:00 holds all year.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
            Locale.setDefault(new Locale("vi", "VN"));
            SdkActivity activity = Robolectric.buildActivity(SdkActivity.class).setup().get();

            assertEquals("vi", activity.getLanguage());
            assertEquals("VN", activity.getCountry());
            assertEquals("vi_VN", activity.getLanguageAndCountry());
            assertEquals("1.0.0", activity.getVersionName());
            assertEquals("GMT+07:00", SdkActivity.getCurrentTimeZone());

            long[] pattern = {0, 200, 100, 300};
            // Repeat index 1 means the pattern, once played, loops from its second entry. The
            // shadow records the pattern and index exactly as passed.
            activity.startVibrator(pattern, 1);
            ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
            assertArrayEquals(pattern, vibrator.getPattern());
            assertEquals(1, vibrator.getRepeat());
        } finally {
            TimeZone.setDefault(timeZone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void gmtOffsetStringRules() {
        // Offsets are in milliseconds. -16200000 is -4.5 h, giving -04:30. 20700000 is 5.75 h, or
        // 5 h 45 min, written 0545 when the second flag is false. The first flag adds the GMT
        // prefix.
        assertEquals("GMT-04:30", SdkActivity.createGmtOffsetString(true, true, -16200000));
        assertEquals("GMT+0545", SdkActivity.createGmtOffsetString(true, false, 20700000));
        assertEquals("+00:00", SdkActivity.createGmtOffsetString(false, true, 0));
    }
}
