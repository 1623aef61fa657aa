package com.daldelia.sdk.ch.plat;

import android.app.Activity;
import android.app.Application;

import com.daldelia.sdk.base.log.Logger;

/**
 * A channel plug-in, driven through the game's lifecycle by PluginAPI.
 */
public abstract class PlatBase {

    public abstract void onApplicatioinStart(Application application);

    public void onGameStart(Activity activity) {
        Logger.i(getClass().getSimpleName() + " onGameStart");
    }

    public abstract void onGamePause(Activity activity);

    public abstract void onGameResume(Activity activity);

    /** True when the plug-in handled the exit. */
    public abstract boolean exitGame();
}
