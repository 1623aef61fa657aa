package com.daldelia.sdk.ch;

import android.app.Application;

import com.daldelia.sdk.base.AppConfig;

/**
 * The app's start: runs the channel plug-ins' application start.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.setContext(this);
        PluginAPI.onApplicatonCreate(this);
    }
}
