/*
 * Tests PackageHashTracker together with PrefsStore. A pass reports the whole current list of
 * non-system apps, with install times in seconds, when that list differs from the stored hash, and
 * then stores a 64-character hash of it. An unchanged, empty or system-only list reports nothing
 * and keeps the stored value. AppState.reset clears the PrefsStore singleton before each test.
 */
package com.my.tracker.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.AppState;

@RunWith(RobolectricTestRunner.class)
public class PackageHashTrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageHashTracker tracker = new PackageHashTracker();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private static PackageInfo app(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The trailing 123 ms is dropped: 1 700 000 000 123 ms is reported as 1700000000 s.
        info.firstInstallTime = 1_700_000_000_123L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        return info;
    }

    /** One pass as the tracker is driven; the names of the apps reported, or null if none. */
    private List<String> pass(PackageInfo... packages) {
        AppsReporter reporter = new AppsReporter();
        // The steps keep the tracker's order: set the list, check for a change, dispatch to the
        // reporter, then store the hash.
        tracker.setPackageInfos(Arrays.asList(packages));
        tracker.checkChanged(context);
        tracker.dispatchApps(reporter, context);
        tracker.commitHash(context);
        // An empty report becomes null, so the asserts can compare with null.
        if (reporter.getApps().isEmpty()) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (PackageHashTracker.AppEntry entry : reporter.getApps()) {
            // Each entry reads "package@seconds".
            names.add(entry.packageName + "@" + entry.firstInstallTime);
        }
        return names;
    }

    private String stored() {
        return PrefsStore.getInstance(context).getAppsHash();
    }

    @Test
    public void reportsUserAppsOnceAndStoresTheirHash() {
        PackageInfo[] packages = {app("com.example.chess", false), app("android.system.ui", true), app("com.example.maps", false)};
        assertEquals(Arrays.asList("com.example.chess@1700000000", "com.example.maps@1700000000"), pass(packages));
        String hash = stored();
        // 64 characters matches HashUtils.hash's output: 32 bytes at two hex digits each.
        assertEquals(64, hash.length());

        // The same list again: nothing is reported and the hash is unchanged.
        assertEquals(null, pass(packages));
        assertEquals(hash, stored());
    }

    @Test
    public void systemOnlyOrEmptyListChangesNothingAndAnAddedAppIsReported() {
        assertEquals(null, pass());
        assertEquals(null, pass(app("android.system.ui", true)));
        // Empty and system-only lists store nothing, so the value stays at the empty default.
        assertEquals("", stored());

        pass(app("com.example.chess", false));
        String first = stored();
        // Adding maps reports both apps, not just the new one.
        assertEquals(Arrays.asList("com.example.chess@1700000000", "com.example.maps@1700000000"),
                pass(app("com.example.chess", false), app("com.example.maps", false)));
        String second = stored();
        assertFalse(first.equals(second));
        // An empty list after that reports nothing and leaves the second hash stored.
        assertEquals(null, pass());
        assertEquals(second, stored());
    }
}
