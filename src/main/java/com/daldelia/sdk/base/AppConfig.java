package com.daldelia.sdk.base;

import android.app.Activity;
import android.content.Context;

/**
 * The context the SDK works with: the Application at start, then the activity in front.
 */
public class AppConfig {
    private static Context mContext = null;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /** The stored context when it is an Activity, else null. */
    public static Activity getActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }
}
