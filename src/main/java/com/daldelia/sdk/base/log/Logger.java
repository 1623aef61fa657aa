/*
 * Writes error and info messages to Android's log under the tag GameSDK.
 */
package com.daldelia.sdk.base.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "GameSDK";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
