// Stand-in for the MI game SDK (not the real SDK): a plain replacement that lets the MI plug-in
// run. init answers at once: completed for a non-empty app id and key, failed otherwise.
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

public class HyDJ {
    private static final HyDJ _instance = new HyDJ();
    private boolean mInitialized = false;

    public static void init(Application application, String appId, String appKey, InitCallback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callback.onInitFail("empty app id or key");
            return;
        }
        _instance.mInitialized = true;
        callback.onInitCompleted();
    }

    public static HyDJ getInstance() {
        return _instance;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i("HyDJ", "onMainActivityCreate " + activity.getClass().getSimpleName()
                + (mInitialized ? "" : " before init"));
    }
}
