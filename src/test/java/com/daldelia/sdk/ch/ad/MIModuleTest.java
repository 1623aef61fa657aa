/*
 * Exercises the mi ad channel returned by PushHelper.getAdChannel against the MimoSdk and AdWorker
 * classes. It covers loading; showing interstitials, videos, banners and native views; init
 * timeouts; and where errors are reported. setUp builds a host Activity, points AppConfig at it
 * and empties the shared banner and native containers. It also installs a LogBase that turns each
 * log callback into a string in events, and every test asserts on that list. Loads and ad endings
 * run as main-looper tasks, so tests move time with idle; SdkState and the logger are global and
 * are cleared in tearDown.
 */
package com.daldelia.sdk.ch.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.BannerManager;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.NativeManager;
import com.daldelia.sdk.base.PushHelper;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.SdkState;
import com.daldelia.sdk.base.log.LogBase;
import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.ch.AdLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MIModuleTest {
    /**
     * Filled only by the logger from setUp; a PushItem prints as type and unit, as in load
     * mi_AD[mi_ad_1] true.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Reset before the activity is built, so config left by another test class does not shape
        // this one.
        SdkState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setContext(activity);
        // Both containers are shared across tests, so views left by an earlier test are removed
        // before this one runs.
        BannerManager.getBannerContainer().removeAllViews();
        NativeManager.getNativeContainer().removeAllViews();
        LogManager.setLogger(new LogBase() {
            public void onStartLoadLog(ChannelType channelType, PushType adType) {
                events.add("start " + channelType + " " + adType);
            }

            public void onLoadResultLog(PushItem pushItem, boolean success, String result) {
                events.add("load " + pushItem + " " + success);
            }

            public void onAdPlayStartLog(int type, PushItem item) {
                events.add("display " + type + " " + item);
            }

            public void onAdPlayResultLog(int type, PushItem item, String result) {
                events.add("result " + type + " " + item + " " + result);
            }

            // Click logs are dropped; no test checks them.
            public void onClickPlayVideoAdLog(int type) {
            }

            public void sendKeyEvent(String key, String value) {
                events.add(key + "=" + value);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the logger stops later tests from writing into this instance's list.
        LogManager.setLogger(null);
        SdkState.reset();
    }

    private static BaseChannel mi() {
        return PushHelper.getAdChannel(ChannelType.mi);
    }

    private static PushItem item(PushType type, String unit) {
        return new PushItem(ChannelType.mi, type, unit);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void load() {
        AdLoader.load();
        // AdLoader.load only queues work; the worker's load is a posted task, and idle(0) runs it.
        idle(0);
    }

    @Test
    public void loadsEveryServedTypeThatHasUnits() {
        // Units mi_ad_1, mi_video_1 and mi_banner_1 come from the config left by reset; even with
        // a mi_Native unit set, no Native load starts.
        SdkState.setConfig("mi_Native", "native_1");
        load();
        assertTrue(events.containsAll(Arrays.asList("start mi AD", "start mi Video", "start mi Banner",
                "mi_AD_init=true", "mi_Video_init=true", "mi_Banner_init=true",
                "load mi_AD[mi_ad_1] true", "load mi_Video[mi_video_1] true", "load mi_Banner[mi_banner_1] true")));
        assertFalse(events.contains("start mi Native"));
        assertTrue(mi().isReady(item(PushType.AD, "mi_ad_1")));
        assertTrue(mi().isReady(item(PushType.Video, "mi_video_1")));
    }

    @Test
    public void interstitialShowsClosesCompletesAndReloads() {
        load();
        PushItem ad = item(PushType.AD, "mi_ad_1");
        mi().showAd(7, ad);
        assertTrue(events.contains("display 7 mi_AD[mi_ad_1]"));
        assertNotNull(activity.getWindow().getDecorView().findViewWithTag("mi_ad_1"));
        assertTrue(BaseChannel.hasVideoOrAdViewShowing);
        // show() clears the worker's loaded flag, so the ad is not ready right after showing; the
        // reload answers once idle(0) runs its posted task.
        assertFalse(mi().isReady(ad));
        idle(0);
        assertTrue(mi().isReady(ad));

        // The worker removes the view and dismisses after SHOW_MILLIS, 3000 ms, which clears
        // hasVideoOrAdViewShowing and logs completion at position 7.
        idle(3000);
        assertFalse(BaseChannel.hasVideoOrAdViewShowing);
        assertTrue(events.contains("result 7 mi_AD[mi_ad_1] completion"));
    }

    @Test
    public void videoCompletesOnlyWhenItHasPlayed() {
        load();
        mi().showVideo(8, item(PushType.Video, "mi_video_1"));
        assertTrue(events.contains("display 8 mi_Video[mi_video_1]"));
        // Completion comes only with onVideoComplete, which the worker calls at 3000 ms just
        // before dismissing; at 2900 ms there is no result yet.
        idle(2900);
        assertFalse(events.contains("result 8 mi_Video[mi_video_1] completion"));
        idle(100);
        assertTrue(events.contains("result 8 mi_Video[mi_video_1] completion"));
        assertFalse(BaseChannel.hasVideoOrAdViewShowing);
    }

    @Test
    public void unitWithoutWorkerReportsCacheErrorAtItsPosition() {
        // Nothing was loaded, so no worker exists for unit missing; each type logs its own cache
        // error, carrying the position passed to show.
        mi().showVideo(8, item(PushType.Video, "missing"));
        mi().showAd(3, item(PushType.AD, "missing"));
        assertTrue(events.contains("result 8 mi_Video[missing] mi_Video_cache_error"));
        assertTrue(events.contains("result 3 mi_AD[missing] mi_AD_cache_error"));
    }

    /** A channel that serves every type and whose SDK never answers. */
    private static BaseChannel quietChannel(final ChannelType channelType) {
        return new BaseChannel() {
            // reloadAd does nothing, so an init waiting on this channel gets no answer and can end
            // only by timeout.
            public void reloadAd(PushType type, String adId) {
            }

            public boolean validateParam(PushType type) {
                return true;
            }

            public ChannelType getChannel() {
                return channelType;
            }

            public boolean hasAdType(PushType type) {
                return true;
            }

            public boolean isReady(PushItem item) {
                return true;
            }
        };
    }

    @Test
    public void bannerIsPlacedAtBottomOrTopAndHidesAnotherChannelsBanner() {
        load();
        BaseChannel other = quietChannel(ChannelType.Null);
        // Another channel is made the current banner holder, with a view in the shared container
        // tagged with its unit, so the test can see mi hide it.
        other.getStatus(PushType.Banner).mPushItem = new PushItem(ChannelType.Null, PushType.Banner, "other");
        View otherBanner = new View(activity);
        otherBanner.setTag("other");
        BannerManager.getBannerContainer().addView(otherBanner);
        BaseChannel.mCurrentBannerChannel = other;

        PushItem banner = item(PushType.Banner, "mi_banner_1");
        // true puts the banner at the bottom and attaches the container under
        // android.R.id.content.
        mi().showBanner(4, true, banner);
        assertEquals(View.GONE, otherBanner.getVisibility());
        assertSame(mi(), BaseChannel.mCurrentBannerChannel);
        assertSame(activity.findViewById(android.R.id.content), BannerManager.getBannerContainer().getParent());
        int[] rules = ((RelativeLayout.LayoutParams) BannerManager.getBannerView("mi_banner_1").getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(events.contains("result 4 mi_Banner[mi_banner_1] completion"));

        // Showing again with false moves the same view to the top, and ALIGN_PARENT_BOTTOM reads
        // 0, so the old rule is cleared rather than kept beside the new one.
        mi().showBanner(4, false, banner);
        rules = ((RelativeLayout.LayoutParams) BannerManager.getBannerView("mi_banner_1").getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void nativeViewIsPlacedAtItsSpot() {
        PushItem nativeItem = item(PushType.Native, "native_1");
        // With no native view present, the call still logs display and records position 6 with
        // isRequestPlaying, but the container stays detached.
        mi().showNative(10, 20, 30, 6, Color.BLACK, nativeItem);
        assertTrue(events.contains("display 6 mi_Native[native_1]"));
        assertTrue(mi().getStatus(PushType.Native).isRequestPlaying);
        assertEquals(6, mi().getStatus(PushType.Native).mPosition);
        assertEquals(null, NativeManager.getNativeContainer().getParent());

        View view = new View(activity);
        view.setTag("native_1");
        NativeManager.getNativeContainer().addView(view);
        // Once a view tagged native_1 is in the container, the same call sets margins 10 and 20
        // and height 30 from its first three arguments and attaches the container.
        mi().showNative(10, 20, 30, 6, Color.BLACK, nativeItem);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, param.leftMargin);
        assertEquals(20, param.topMargin);
        assertEquals(30, param.height);
        assertSame(activity.findViewById(android.R.id.content), NativeManager.getNativeContainer().getParent());
    }

    @Test
    public void typeWithNoAnswerTimesOut() {
        BaseChannel quiet = quietChannel(ChannelType.mi);
        quiet.initAdType(PushType.AD, result -> { });
        quiet.initAdType(PushType.Video, result -> { });
        // The AD init fails when exactly 10000 ms have passed; at that point Video is still
        // waiting, and it has failed by 15000 ms.
        idle(9900);
        assertFalse(events.contains("mi_AD_init=false"));
        idle(100);
        assertTrue(events.contains("mi_AD_init=false"));
        assertFalse(events.contains("mi_Video_init=false"));
        idle(5000);
        assertTrue(events.contains("mi_Video_init=false"));
    }

    @Test
    public void failedSdkInitFailsTheTypesWaitingForIt() throws Exception {
        SdkState.setConfig("mi_appId", "");
        mi().initAdType(PushType.AD, result -> { });
        // Waits in real time, up to 100 sleeps of 10 ms, running due main-looper tasks after each,
        // and stops once the AD init failure is logged.
        for (int i = 0; i < 100 && !events.contains("mi_AD_init=false"); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(events.contains("mi_AD_init=false"));
        // events.toString() is the failure message, so a miss prints the whole list; the failed
        // init also fails the load for unit mi_ad_1.
        assertTrue(events.toString(), events.contains("load mi_AD[mi_ad_1] false"));
    }

    @Test
    public void errorsGoToLoadingToPlayOrToTheErrorLog() {
        // The value "," leaves an empty unit: the worker's empty unit id failure goes to the error
        // log, init reports false, and the load is logged for unit [].
        SdkState.setConfig("mi_AD", ",");
        load();
        assertTrue(events.contains("mi_AD_init=false"));
        assertTrue(events.contains("mi_AD_error=empty unit id"));
        assertTrue(events.contains("load mi_AD[] false"));

        // The empty unit never loaded, so the worker's not loaded: text with an empty id goes to
        // the play result for position 5.
        mi().showAd(5, item(PushType.AD, ""));
        assertTrue(events.contains("result 5 mi_AD[] not loaded: "));

        final Object[] answer = new Object[1];
        // After init has failed, a later initAdType answers false through its callback at once,
        // with no idle.
        mi().initAdType(PushType.AD, result -> answer[0] = result);
        assertEquals(false, answer[0]);
    }

    @Test
    public void openScreenWithoutChannelAnswersAtOnce() {
        final int[] panelType = {-1};
        // With a Null channel the callback runs before showOpenScreen returns, giving panel 0; the
        // starting -1 would show it never ran.
        PushHelper.showOpenScreen(activity, new PushItem(ChannelType.Null, PushType.Open, "x"),
                (panel, result, message) -> panelType[0] = panel);
        assertEquals(0, panelType[0]);
    }
}
