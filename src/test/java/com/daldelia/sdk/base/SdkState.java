package com.daldelia.sdk.base;

import java.lang.reflect.Field;

/**
 * Test access to the SDK's process-wide state, which Robolectric keeps from one test to the next.
 */
public class SdkState {

    /** Changes a game config value until reset(). */
    public static void setConfig(String key, String value) {
        PushDataControl.readGameConfig(key, null);
        PushDataControl.mConfig.setProperty(key, value);
    }

    /** Drops config changes and the MI ad module, so that their next use starts them afresh. */
    public static void reset() throws Exception {
        PushDataControl.mConfig = null;
        Field instance = Class.forName("com.daldelia.sdk.ch.ad.MIModule").getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static IGame game() {
        return PushAPI.mGameImpl;
    }
}
