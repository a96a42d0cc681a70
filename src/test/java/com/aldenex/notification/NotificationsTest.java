/*
 * Robolectric tests of the game's local notifications. addNotification on the activity registers a
 * notification. Stopping the activity arms one AlarmManager alarm per notify object. Firing an
 * alarm posts the notification, and starting the activity again cancels the alarms and clears what
 * was posted. Alarms are read through the shadow alarm manager, keyed by each PendingIntent's
 * request code, which the tests treat as the notify-object id. Each test first calls
 * AppState.reset, because Robolectric keeps static singletons between tests.
 */
package com.aldenex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sdk.SdkActivity;
import sdk.AppState;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * The shadow of the application's AlarmManager, which records every alarm set and cancelled.
     */
    private static ShadowAlarmManager alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Armed alarms by notify-object id, each with its trigger time. */
    private static Map<Integer, Long> armed() {
        // A TreeMap sorts the ids, so keySet can be compared in order with the expected lists.
        Map<Integer, Long> armed = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Two alarms with the same request code would collapse into one entry here.
            armed.put(shadowOf(alarm.operation).getRequestCode(), alarm.getTriggerAtMs());
        }
        return armed;
    }

    /**
     * Sends the first armed alarm whose request code is id, then idles the main looper so the
     * broadcast is handled and the notification posted. It throws NoSuchElementException if no
     * such alarm is armed.
     */
    private static void fire(int id) throws Exception {
        alarms().getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getRequestCode() == id)
                .findFirst().get().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmsArmOnStopPostTheNotificationAndCancelOnStart() throws Exception {
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class).setup();
        SdkActivity activity = controller.get();
        long now = System.currentTimeMillis();
        // Per the asserts below, 0, 1, 0, 0 gives a one-minute delay, and 2, 60 gives two more
        // copies 60 seconds apart. Together they make ids 601, 701 and 702.
        activity.addNotification(3, "Come back", "Your reward is ready", 0, 1, 0, 0, 2, 60);
        // Nothing is armed while the activity is in the foreground.
        assertTrue(armed().isEmpty());

        controller.pause().stop();
        Map<Integer, Long> armed = armed();
        assertEquals(Arrays.asList(601, 701, 702), new ArrayList<>(armed.keySet()));
        // The 1000 ms tolerance covers the time between reading now and the stop that computes the
        // triggers.
        assertEquals(now + MINUTE, (long) armed.get(601), 1000);
        assertEquals(armed.get(601) + MINUTE, (long) armed.get(701));
        assertEquals(armed.get(601) + 2 * MINUTE, (long) armed.get(702));

        fire(601);
        android.app.NotificationManager system = activity.getSystemService(android.app.NotificationManager.class);
        Notification notification = shadowOf(system).getNotification(601);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your reward is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is the notify-object id as a string.
        assertEquals("601", notification.getChannelId());
        assertEquals(activity.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        assertEquals(SdkActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Coming back to the foreground must clear both the alarms and the posted notification.
        controller.start();
        assertTrue(armed().isEmpty());
        assertTrue(shadowOf(system).getAllNotifications().isEmpty());
    }

    @Test
    public void reAddedNotificationsFireWithTheirNewTitleOnEachApiBranch() throws Exception {
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class).setup();
        controller.get().addNotification(3, "Come back", "text", 0, 1, 0, 0, 0, 0);
        // After a background and foreground round trip, id 3 is added again with a new title. The
        // second stop must then arm the new text, not the old one.
        controller.pause().stop();
        controller.restart().resume();
        controller.get().addNotification(3, "New title", "text", 0, 1, 0, 0, 0, 0);
        controller.get().addNotification(4, "Below O", "text", 0, 1, 0, 0, 0, 0);
        controller.pause().stop();

        // API 26 takes the channel branch, API 25 the compat one.
        int sdk = Build.VERSION.SDK_INT;
        try {
            // Patching SDK_INT around each fire lets one run cover both branches. The finally
            // block restores it so later tests see the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
            fire(601);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
            fire(801);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowNotificationManager system = shadowOf(controller.get().getSystemService(android.app.NotificationManager.class));
        assertEquals("New title", system.getNotification(601).extras.getString(Notification.EXTRA_TITLE));
        // 601 was fired under API 26, so it carries a channel id.
        assertEquals("601", system.getNotification(601).getChannelId());
        assertEquals("Below O", system.getNotification(801).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void timesCountFromTheStopAndPassedOnesAreNotArmedAgain() {
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class).setup();
        controller.get().addNotification(3, "a", "b", 0, 1, 0, 0, 0, 0);
        controller.get().addNotification(4, "c", "d", 10, 0, 0, 1, 0, 0);
        // Two minutes pass before the game goes to the background.
        for (NotificationManager.NotificationInfo info : NotificationManager.getInstance().notificationInfos.values()) {
            // Moving each registered notification's creation time two minutes back leaves 601's
            // one-minute delay already in the past at stop.
            info.createTimeMillis -= 2 * MINUTE;
        }
        long now = System.currentTimeMillis();
        controller.pause().stop();
        Map<Integer, Long> armed = armed();
        // 601's trigger time has passed, so it is not armed again.
        assertFalse(armed.containsKey(601));
        long first = armed.get(801);
        // 801 repeats daily at a clock time, so its first trigger lies within the next day.
        assertTrue(first > now && first <= now + DAY);
        // 10:00 in GMT+8 is 02:00 UTC.
        assertEquals(120 * MINUTE, Math.floorMod(first, DAY), 1000);
    }

    @Test
    public void removeNotificationCancelsExactlyItsOwnAlarms() {
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class).setup();
        controller.get().addNotification(3, "a", "b", 0, 1, 0, 0, 2, 60);
        controller.get().addNotification(4, "c", "d", 0, 1, 0, 0, 1, 60);
        controller.pause().stop();
        // Removing id 3 after the stop cancels 601, 701 and 702, and leaves id 4's 801 and 901
        // armed.
        controller.get().removeNotification(3);
        assertEquals(Arrays.asList(801, 901), new ArrayList<>(armed().keySet()));
    }

    @Test
    public void notifyObjectRoundTripsThroughAString() throws Exception {
        // to and then from must restore all five fields, including the long time.
        NotifyObject object = NotifyObject.from(NotifyObject.to(new NotifyObject(601, 7, "Come back", "text", 1234L)));
        assertEquals(Arrays.asList(601, 7, "Come back", "text", 1234L),
                Arrays.asList(object.id, object.icon, object.title, object.content, object.time));
    }

    @Test
    public void notifyObjectTimesAndIds() {
        NotificationManager manager = NotificationManager.getInstance();
        // repeatInDay 1: 100 daily copies a day apart.
        Map<Integer, NotifyObject> daily = manager.new NotificationInfo(3, "t", "c", 10, 0, 0, 1, 0, 0, 7).getNotifyObjects();
        // The daily copies take ids 601 to 700.
        assertEquals(100, daily.size());
        assertEquals(DAY, daily.get(700).time - daily.get(699).time);
        // Copies are one day apart, so 700 comes 99 days after 601.
        assertEquals(99 * DAY, daily.get(700).time - daily.get(601).time);

        // A loop count over 100 stays inside its own block of ids, and each copy comes one interval on.
        NotificationManager.NotificationInfo looped = manager.new NotificationInfo(3, "t", "c", 0, 0, 5, 0, 150, 30, 7);
        Map<Integer, NotifyObject> loops = looped.getNotifyObjects();
        // The 150 loop copies are capped at 100, plus the first object: 101 ids in all, 601 and
        // then 701 to 800.
        assertEquals(101, loops.size());
        // getNotifyObjectIds lists the ids in ascending order.
        assertEquals(new ArrayList<>(new TreeMap<>(loops).keySet()), looped.getNotifyObjectIds());
        assertEquals(800, (int) looped.getNotifyObjectIds().get(100));
        // An interval of 30 puts copies 30 000 ms apart.
        assertEquals(30_000L, loops.get(702).time - loops.get(701).time);

        // A delay of 1000 hours does not overflow.
        long now = System.currentTimeMillis();
        NotifyObject late = manager.new NotificationInfo(3, "t", "c", 1000, 0, 0, 0, 0, 0, 7).getNotifyObjects().get(601);
        // 1000 hours is 3 600 000 000 ms, above Integer.MAX_VALUE (2 147 483 647). The expected
        // value multiplies by the long MINUTE, so it stays in long arithmetic.
        assertEquals(now + 1000 * 60 * MINUTE, late.time, 1000);
    }
}
