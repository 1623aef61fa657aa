/*
 * Drives SplashActivity through its start paths and checks each ending. With permissions granted
 * it shows the open-screen ad view tagged mi_open_1 and starts YZKEnter once the ad ends. Refused
 * permissions, no ad unit, an empty app id or a failing ad each lead to a wait of about 3000 ms
 * before YZKEnter starts. Each test builds a fresh activity and advances the main looper with idle
 * to move time forward. It then checks started intents, the view tree and log lines tagged
 * GameSDK. SdkState is static, so tearDown resets it after each test.
 */
package com.daldelia.sdk.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.daldelia.sdk.base.SdkState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Granted up front by grantPermissions; refusedPermissionsEnterAfterTheWait passes the same
     * array back with one PERMISSION_DENIED per entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @After
    public void tearDown() throws Exception {
        // Without this reset, config written by one test, such as an emptied mi_Open unit, would
        // carry into the next.
        SdkState.reset();
    }

    private static void grantPermissions() {
        // Granting before the activity is built lets the splash go straight to the ad; tests that
        // skip this see a permission request with code 100 instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private static void idle(long millis) {
        // idleFor runs the main-looper tasks due within the span, so timers posted by the splash
        // or the ad fire here rather than in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the splash started, with the permission dialog left out. */
    private static Intent startedGame(SplashActivity splash) {
        Intent intent;
        // Each getNextStartedActivity call removes the intent it returns, so intents looked at
        // here are gone for later calls.
        while ((intent = shadowOf(splash).getNextStartedActivity()) != null) {
            // Intents with no component are skipped instead of failing on getComponent().
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(YZKEnter.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static boolean logged(String text) {
        // Only GameSDK items are searched, and a substring match is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameSDK")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playsTheOpenScreenAdThenStartsTheGame() {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 100 ms the ad view is attached but the game has not started.
        idle(100);
        assertNotNull(splash.getWindow().getDecorView().findViewWithTag("mi_open_1"));
        assertNull(startedGame(splash));

        // Another 3000 ms lets the ad end: finish:1 is logged, the view is removed, and YZKEnter
        // starts while the splash finishes.
        idle(3000);
        assertTrue(logged("open screen finish:1"));
        assertNull(splash.getWindow().getDecorView().findViewWithTag("mi_open_1"));
        assertNotNull(startedGame(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsEnterAfterTheWait() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Without granted permissions, setup() leads to a request with code 100; the test answers
        // it itself through onRequestPermissionsResult.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(100, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After a denial no ad view appears; 2900 ms is just short of the wait, and 100 ms more
        // crosses it.
        idle(2900);
        assertNull(startedGame(splash));
        assertNull(splash.getWindow().getDecorView().findViewWithTag("mi_open_1"));
        idle(100);
        assertNotNull(startedGame(splash));
    }

    @Test
    public void noOpenScreenUnitEntersAfterTheWait() {
        grantPermissions();
        // An empty mi_Open unit means no ad is attempted, so no finish line is checked here,
        // unlike in the answered-not-played cases.
        SdkState.setConfig("mi_Open", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2900);
        assertNull(startedGame(splash));
        idle(100);
        assertNotNull(startedGame(splash));
    }

    @Test
    public void emptyAppIdEntersAfterTheWait() {
        answeredNotPlayedEntersAfterTheWait("mi_appId", "");
    }

    @Test
    public void failedOpenScreenAdEntersAfterTheWait() {
        // A mi_Open value of "," makes the open-screen ad fail, which is logged as finish:0.
        answeredNotPlayedEntersAfterTheWait("mi_Open", ",");
    }

    /** With that config value the open-screen ad is answered as not played, and the game waits. */
    private static void answeredNotPlayedEntersAfterTheWait(String key, String value) {
        grantPermissions();
        SdkState.setConfig(key, value);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        // The 0 marks an ad that did not play; 100 + 2800 = 2900 ms passes with no game started,
        // and the game starts at 3000 ms.
        assertTrue(logged("open screen finish:0"));
        idle(2800);
        assertNull(startedGame(splash));
        idle(100);
        assertNotNull(startedGame(splash));
    }

    @Test
    public void timerWhilePausedEntersOnTheNextResume() {
        grantPermissions();
        SdkState.setConfig("mi_Open", "");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // While paused, the 3000 ms timer fires but neither starts the game nor finishes the
        // activity; the pending entry runs inside resume(), with no further idle.
        controller.pause();
        idle(3000);
        assertNull(startedGame(controller.get()));
        assertFalse(controller.get().isFinishing());
        controller.resume();
        assertNotNull(startedGame(controller.get()));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void broughtToFrontFinishesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT is expected to finish during create(),
        // before start or resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).create().get();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backAndHomeAreSwallowed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A true return means the splash consumes the key, for both BACK and HOME.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
    }
}
