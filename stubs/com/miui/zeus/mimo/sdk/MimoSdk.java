// Stand-in for the MI ad SDK (not the real SDK): a plain replacement that lets the ad channel run.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static boolean sInitialized = false;

    /** Whether the last init succeeded; the stand-in's ad workers load only then. */
    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Answers at once: success for a non-empty app id, failure for an empty one. */
    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        sInitialized = !TextUtils.isEmpty(appId);
        if (!sInitialized) {
            listener.onSdkInitFailed();
        } else {
            listener.onSdkInitSuccess();
        }
    }
}
