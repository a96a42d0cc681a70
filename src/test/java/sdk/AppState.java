package sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldenex.applovinmax.AdManager;
import com.aldenex.notification.NotificationManager;
import com.appsflyer.AppsFlyerLib;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric keeps the app's static state from test to test: this puts the singletons and
 * SdkActivity's flags back as a new process has them, and reads what was logged.
 */
public final class AppState {

    public static void reset() throws Exception {
        // The names must match the fields as declared; a rename there fails here with
        // NoSuchFieldException.
        setStatic(SdkActivity.class, "afState", 1);
        for (String flag : new String[]{"isUnityReady", "receivedAfState", "sendedAfState"}) {
            setStatic(SdkActivity.class, flag, false);
        }
        // A new AdManager rather than null.
        setStatic(AdManager.class, "adManager", new AdManager());
        setStatic(NotificationManager.class, "mInstace", null);
        // Looked up by name, because PrefsStore is package-private in another package.
        setStatic(Class.forName("com.my.tracker.obfuscated.PrefsStore"), "instance", null);
        // Each test starts from an organic install unless it sets another status.
        AppsFlyerLib.getInstance().setAfStatus("Organic");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Unity's object heard for one method. */
    public static List<String> heard(String method) {
        List<String> messages = new ArrayList<>();
        String prefix = "CrossAndroidObject." + method + "(";
        for (String line : logs("Unity")) {
            if (line.startsWith(prefix)) {
                // Drops the prefix, one more character and the last two, so a line ending in
                // ("true") gives true.
                messages.add(line.substring(prefix.length() + 1, line.length() - 2));
            }
        }
        return messages;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the owner's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver, because the field is static.
        field.set(null, value);
    }
}
