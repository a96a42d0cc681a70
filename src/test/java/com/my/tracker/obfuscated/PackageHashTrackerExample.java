/*
 * Prints what PackageHashTracker reports over two passes against the same installed packages, one
 * of them flagged as a system app. This shows which apps are reported and which hash is stored
 * after each pass. Logger's lines go to standard output beside the printed report.
 */
package com.my.tracker.obfuscated;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The tracker's short example: installs a few packages on the device, then runs two passes over
 * the installed packages. Not part of the test run: mvn -q test -Dtest=PackageHashTrackerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PackageHashTrackerExample {

    /**
     * Registers a package with the shadow package manager. firstInstallTime is in milliseconds
     * here, and the tracker reports it in whole seconds.
     */
    private static void install(Context context, String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // FLAG_SYSTEM marks the package as a system app, which PackageHashTrackerTest shows is
        // left out of the report.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void twoPasses() {
        // Sends Log output, including the MyTracker lines, to standard output.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.chess", false);
        install(context, "com.example.maps", false);
        install(context, "com.android.systemui", true);

        // One tracker serves both passes. The stored hash lives in PrefsStore, so the second pass
        // compares against what the first one stored.
        PackageHashTracker tracker = new PackageHashTracker();
        for (int pass = 1; pass <= 2; pass++) {
            System.out.println("\n== Pass " + pass);
            // A new reporter each pass, so its list shows only that pass.
            AppsReporter reporter = new AppsReporter();
            // The calls run in the order setPackageInfos, checkChanged, dispatchApps, commitHash,
            // the same order as the pass helper in PackageHashTrackerTest.
            tracker.setPackageInfos(context.getPackageManager().getInstalledPackages(0));
            tracker.checkChanged(context);
            tracker.dispatchApps(reporter, context);
            tracker.commitHash(context);
            for (PackageHashTracker.AppEntry app : reporter.getApps()) {
                System.out.println("reported: " + app.packageName + " installed at " + app.firstInstallTime + " s");
            }
            System.out.println("stored hash: " + PrefsStore.getInstance(context).getAppsHash());
        }
    }
}
