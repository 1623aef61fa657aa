package com.daldelia.sdk.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, at once or after a wait.
 */
public class GlobalHandler {
    private static GlobalHandler _instance = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static GlobalHandler getInstance() {
        if (_instance == null) {
            _instance = new GlobalHandler();
        }
        return _instance;
    }

    public void executeOnMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /** Calls back on the main thread after the given seconds, with a null result. */
    public void waitForSeconds(int seconds, final _Callback callback) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.OnResult(null);
            }
        }, seconds * 1000L);
    }
}
