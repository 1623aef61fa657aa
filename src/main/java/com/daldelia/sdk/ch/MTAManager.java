package com.daldelia.sdk.ch;

import android.content.Context;

import com.daldelia.sdk.base.PushDataControl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Analytics and online parameters. This build has no parameter service, so the game config
 * answers; events go to UMENG.
 */
public class MTAManager {

    /** Prepares UMENG so that events sent before its init are kept. */
    public static void doInit(Context context) {
        UMConfigure.preInit(context, PushDataControl.readGameConfig("umeng_key", ""),
                PushDataControl.readGameConfig("umeng_channel", ""));
    }

    public static String getParams(String key, String _default) {
        return PushDataControl.readGameConfig(key, _default);
    }

    public static void sendEvent(Context context, String key, String value) {
        MobclickAgent.onEvent(context, key, value);
    }
}
