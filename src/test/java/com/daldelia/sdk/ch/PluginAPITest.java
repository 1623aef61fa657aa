/*
 * Robolectric tests of the plug-in layer. They check that the application start inits the MI game
 * SDK, and that YZKEnter starts the plug-ins and asks for permissions in landscape. They also
 * check that listeners get pause and resume, that exit is left to the game, and that parameters
 * come from the game config. SdkState.reset runs after each test because the SDK's process-wide
 * state outlives a test.
 */
package com.daldelia.sdk.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.daldelia.sdk.base.IGame;
import com.daldelia.sdk.base.SdkState;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginAPITest {

    @After
    public void tearDown() throws Exception {
        SdkState.reset();
    }

    /**
     * True when any message logged under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void applicationStartInitsTheMIGameSDKWhenItsKeysAreSet() {
        // Robolectric's application is GameApplication, whose onCreate has already started the
        // plug-ins, so the init log exists before the test acts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(logged("GameSDK", "mi init complete"));

        ShadowLog.clear();
        // With an empty app key, a fresh application start logs the app id line and must not init
        // the MI SDK.
        SdkState.setConfig("mi_appKey", "");
        PluginAPI.onApplicatonCreate(RuntimeEnvironment.getApplication());
        assertTrue(logged("GameSDK", "appId: "));
        assertFalse(logged("GameSDK", "mi init"));
    }

    @Test
    public void gameActivityStartsThePlugins() {
        ActivityController<YZKEnter> game = Robolectric.buildActivity(YZKEnter.class).setup();
        YZKEnter.waitOnCreate();
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(logged("HyDJ", "onMainActivityCreate YZKEnter"));
        // In the default portrait configuration, no permission request is expected.
        assertNull(shadowOf(game.get()).getLastRequestedPermission());
    }

    @Test
    @Config(qualifiers = "land")
    public void gameActivityInLandscapeAsksForPermissions() {
        YZKEnter game = Robolectric.buildActivity(YZKEnter.class).setup().get();
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
    }

    @Test
    public void pauseAndResumeReachTheListeners() {
        final List<String> calls = new ArrayList<>();
        // This listener throws on both calls; the later listeners must still be reached and no
        // exception may escape.
        IActivity throwing = new IActivity() {
            public void onPause(Activity activity) {
                throw new IllegalStateException();
            }

            public void onResume(Activity activity) {
                throw new IllegalStateException();
            }
        };
        IActivity recording = new IActivity() {
            public void onPause(Activity activity) {
                calls.add("pause " + activity.getClass().getSimpleName());
            }

            public void onResume(Activity activity) {
                calls.add("resume " + activity.getClass().getSimpleName());
            }
        };
        IActivity removed = new IActivity() {
            public void onPause(Activity activity) {
                calls.add("removed");
            }

            public void onResume(Activity activity) {
                calls.add("removed");
            }
        };
        ActivityController<YZKEnter> game = Robolectric.buildActivity(YZKEnter.class).setup();
        PluginAPI.addActivityLifeListener(throwing);
        PluginAPI.addActivityLifeListener(recording);
        PluginAPI.addActivityLifeListener(removed);
        // It is removed before any lifecycle call, so it must never record.
        PluginAPI.removeActivityLifeListener(removed);
        try {
            game.pause().resume();
        } finally {
            PluginAPI.removeActivityLifeListener(throwing);
            PluginAPI.removeActivityLifeListener(recording);
        }
        // Only the recording listener adds entries: one for pause, then one for resume.
        assertEquals(Arrays.asList("pause YZKEnter", "resume YZKEnter"), calls);
    }

    @Test
    public void exitIsLeftToTheGameWhenNoPluginHandlesIt() {
        // Creating SplashActivity installs the game's IGame, which SdkState.game reads.
        Robolectric.buildActivity(SplashActivity.class).create();
        // Neither the plug-ins nor the game's IGame handle the exit, so both return false.
        assertFalse(PluginAPI.exitGame());
        assertFalse(SdkState.game().exitGame());
    }

    @Test
    public void gameParametersComeFromTheGameConfig() {
        Robolectric.buildActivity(SplashActivity.class).create();
        IGame game = SdkState.game();
        assertEquals("sample", game.getParamS("umeng_channel", ""));
        assertEquals(3, game.getParamL("splash_min_time", 0));
        // For a missing key the test expects 0 and false, not the defaults 9 and true that are
        // passed in.
        assertEquals(0, game.getParamL("missing", 9));
        assertFalse(game.getParamB("missing", true));
        // setConfig changes the loaded config in place until reset, and the value "1" reads as
        // true.
        SdkState.setConfig("flag", "1");
        assertTrue(game.getParamB("flag", false));
    }
}
