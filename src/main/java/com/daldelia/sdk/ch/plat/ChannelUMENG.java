/*
 * Wires Umeng analytics into the PlatBase lifecycle. It initializes when the game activity starts,
 * using a key and channel read from the game config. It then reports each pause and resume to
 * MobclickAgent so that session time is tracked. Application start and exit do nothing here.
 */
package com.daldelia.sdk.ch.plat;

import android.app.Activity;
import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.daldelia.sdk.base.PushDataControl;
import com.daldelia.sdk.base.log.Logger;

public class ChannelUMENG extends PlatBase {

    private static ChannelUMENG _instance = null;

    private ChannelUMENG() {
    }

    public static PlatBase getInstance() {
        if(_instance == null) {
            _instance = new ChannelUMENG();
        }
        return _instance;
    }

    @Override
    public void onGameStart(Activity activity) {
        super.onGameStart(activity);

        String UMENG_KEY = PushDataControl.readGameConfig("umeng_key", "");
        String UMENG_CHANNEL = PushDataControl.readGameConfig("umeng_channel", "");
        Logger.i(UMENG_KEY + " ==> " + UMENG_CHANNEL);

        // Empty config values are passed through as they are, because nothing checks for them
        // before this call.
        UMConfigure.init(activity, UMENG_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    public void onApplicatioinStart(Application application) {
    }

    @Override
    public boolean exitGame() {
        return false;
    }

    @Override
    public void onGamePause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onGameResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }
}
