/*
 * Reads the asset file once, on the first lookup, and answers every later key from the cached
 * Properties.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * The game config: game_config.properties in the app's assets, read once with the stored context.
 */
public class PushDataControl {
    /**
     * Stays null until the first lookup; tests set it back to null to force a reload.
     */
    static Properties mConfig = null;

    public static String readGameConfig(String key, String _default) {
        if (mConfig == null) {
            mConfig = new Properties();
            try (InputStream in = AppConfig.getContext().getAssets().open("game_config.properties")) {
                mConfig.load(in);
                Logger.i("game config read: " + mConfig.size() + " keys");
            } catch (Exception e) {
                Logger.e("readGameConfig Exception: " + e.getMessage());
            }
        }
        return mConfig.getProperty(key, _default);
    }
}
