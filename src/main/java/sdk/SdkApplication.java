package sdk;

import android.app.Application;
import android.util.Log;

import com.aldenex.appsflyer.AppsflyerManager;
import com.aldenex.appsflyer.AppsflyerReturnListener;
import com.blockgame.woodywoody.PlatformUtils;

/**
 * The manifest's application: hands PlatformUtils its context and starts AppsFlyer, whose status
 * goes on to SdkActivity.receiveAfState.
 */
public class SdkApplication extends Application implements AppsflyerReturnListener {
    private static final String TAG = "SdkApplication";

    /**
     * Kept when the manifest has no appsflyer_dev_key entry.
     */
    private String appsflyer_dev_key = "YOUR_APPSFLYER_DEV_KEY";
    private boolean enable_log = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the meta-data reads below go through PlatformUtils' context.
        PlatformUtils.init(this);
        // As in SdkActivity, a manifest meta-data key overrides its field default only when present.
        if (PlatformUtils.getApplicationMetaBundle().containsKey("appsflyer_dev_key")) {
            appsflyer_dev_key = PlatformUtils.getApplicationMetaBundle().getString("appsflyer_dev_key");
        }
        if (PlatformUtils.getApplicationMetaBundle().containsKey("enable_log")) {
            enable_log = PlatformUtils.getApplicationMetaBundle().getBoolean("enable_log");
        }
        // Passes itself as listener, so the conversion failure and the status come back to this
        // class.
        AppsflyerManager.getInstance().init(this, appsflyer_dev_key, enable_log, this);
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        Log.i(TAG, "onConversionDataFail: " + errorMessage);
    }

    @Override
    public void returnAfState(int organic) {
        // organic is 1 for an organic install and 0 otherwise, as AttributionTest shows.
        SdkActivity.receiveAfState(organic);
    }
}
