/*
 * Adapts the Xiaomi HyDJ SDK to the PlatBase lifecycle. At application start it reads an app id
 * and key from the game config and initializes the SDK, logging whether that succeeded. When the
 * game activity starts, it passes that activity to the SDK. Pause, resume and exit do nothing
 * here.
 */
package com.daldelia.sdk.ch.plat;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;
import com.daldelia.sdk.base.PushDataControl;
import com.daldelia.sdk.base.log.Logger;

public class ChannelMI extends PlatBase {

    private static ChannelMI _instance = null;
    private ChannelMI() {
    }

    public static PlatBase getInstance() {
        // The instance is created on the first call and reused after that.
        if(_instance == null) {
            _instance = new ChannelMI();
        }

        return _instance;
    }

    @Override
    public void onApplicatioinStart(Application application) {
        String appId = PushDataControl.readGameConfig("mi_appId", "");
        Logger.i("appId: " + appId);
        // If the id or key is empty, the method returns before HyDJ.init, so the SDK is never
        // initialized.
        if(TextUtils.isEmpty(appId))
            return;

        String appKey = PushDataControl.readGameConfig("mi_appKey", "");
        // The key itself is masked so it never ends up in the log.
        Logger.i("appKey: " + (TextUtils.isEmpty(appKey) ? "" : "******"));
        if(TextUtils.isEmpty(appKey))
            return;

        HyDJ.init(application, appId, appKey, new InitCallback() {
            @Override
            public void onInitCompleted() {
                Logger.i("mi init complete");
            }

            @Override
            public void onInitFail(String msg) {
                Logger.e("mi init fail: " + msg);
            }
        });
    }

    @Override
    public void onGameStart(Activity activity) {
        super.onGameStart(activity);
        // Runs after the base class has handled the activity.
        HyDJ.getInstance().onMainActivityCreate(activity);
    }

    @Override
    public void onGamePause(Activity activity) {
    }

    @Override
    public void onGameResume(Activity activity) {
    }

    @Override
    public boolean exitGame() {
        // Returns false and adds no exit handling for this channel.
        return false;
    }
}
