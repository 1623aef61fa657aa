package com.daldelia.sdk.ch;

import android.app.Activity;

/**
 * A listener of the game activity's pause and resume, added with PluginAPI.addActivityLifeListener.
 */
public interface IActivity {
    void onPause(Activity activity);

    void onResume(Activity activity);
}
