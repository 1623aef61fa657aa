package com.daldelia.sdk.base;

import android.app.Activity;

import com.daldelia.sdk.base.log.LogBase;
import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;

/**
 * Plays the open-screen ad for the splash and receives every play result of the ad channels.
 */
public class PushHelper {
    private static PushReqResult mOpenScreenResult = null;

    /**
     * The ad channel of a ChannelType: "com.daldelia.sdk.ch.ad." plus the upper-cased name plus
     * "Module", by its static getInstance; null when there is none.
     */
    public static BaseChannel getAdChannel(ChannelType channel) {
        try {
            Class<?> c = Class.forName("com.daldelia.sdk.ch.ad." + channel.getName().toUpperCase() + "Module");
            return (BaseChannel) c.getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception e) {
            Logger.e("getAdChannel Exception: " + e.getMessage());
        }
        return null;
    }

    /** The item that the channel plays for that type. */
    static PushItem playingItem(ChannelType channel, PushType type) {
        BaseChannel adChannel = getAdChannel(channel);
        return adChannel == null ? null : adChannel.getStatus(type).mPushItem;
    }

    /**
     * The answer comes once: panelType 1 after the ad was shown and closed, 0 at once when no
     * channel played it (none, or one that does not serve Open or whose parameters fail), or on an
     * error.
     */
    public static void showOpenScreen(Activity activity, PushItem item, PushReqResult result) {
        mOpenScreenResult = result;
        BaseChannel channel = getAdChannel(item.mChannel);
        if (channel == null || !channel.hasAdType(PushType.Open) || !channel.validateParam(PushType.Open)
                || !channel.doPlayOpenScreenAd(activity, item)) {
            answerOpenScreen(0, 0, "not played: " + item);
        }
    }

    public static void onPlayCompletion(ChannelType channel, PushType type, int position) {
        sendResult(channel, type, position, "completion");
        if (type == PushType.Open) {
            answerOpenScreen(1, 1, "completion");
        }
    }

    public static void onPlayError(ChannelType channel, PushType type, String message, int position) {
        sendResult(channel, type, position, message);
        if (type == PushType.Open) {
            answerOpenScreen(0, 0, message);
        }
    }

    private static void sendResult(ChannelType channel, PushType type, int position, String result) {
        PushItem item = playingItem(channel, type);
        LogBase logger = LogManager.getLogger();
        if (logger == null) {
            Logger.i("play result: " + item + ", " + position + ", " + result);
        } else {
            logger.onAdPlayResultLog(position, item, result);
        }
    }

    private static void answerOpenScreen(int panelType, int result, String message) {
        PushReqResult pending = mOpenScreenResult;
        mOpenScreenResult = null;
        if (pending != null) {
            pending.onResult(panelType, result, message);
        }
    }
}
