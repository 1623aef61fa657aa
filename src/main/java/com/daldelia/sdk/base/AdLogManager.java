/*
 * Reports ad loading and display events. Each call turns a channel and ad type into an event for
 * the LogBase that LogManager holds. When no LogBase is installed, it writes an info line through
 * Logger instead. Init results and errors become key events whose key joins the channel, the type
 * and a suffix.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.LogBase;
import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;

/**
 * Hands the ad channels' loading and display events to the installed logger.
 */
public class AdLogManager {

    public static void sendStartADInitLog(ChannelType channel, PushType type) {
        LogBase logger = LogManager.getLogger();
        if (logger == null) {
            Logger.i("start load: " + channel + ", " + type);
        } else {
            logger.onStartLoadLog(channel, type);
        }
    }

    public static void sendADInitResultLog(ChannelType channel, PushType type, boolean result) {
        // For example, channel mi, type Banner and a true result send key "mi_Banner_init" with
        // value "true".
        sendKeyEvent(channel + "_" + type + "_init", String.valueOf(result));
    }

    public static void sendADDisplayLog(ChannelType channel, PushType type, int position) {
        // The item comes from the channel module's play status for that type; it is null when no
        // module is found for the channel.
        PushItem item = PushHelper.playingItem(channel, type);
        LogBase logger = LogManager.getLogger();
        if (logger == null) {
            Logger.i("play start: " + item + ", " + position);
        } else {
            logger.onAdPlayStartLog(position, item);
        }
    }

    public static void sendADErrorLog(ChannelType channel, PushType type, String message) {
        sendKeyEvent(channel + "_" + type + "_error", message);
    }

    private static void sendKeyEvent(String key, String value) {
        LogBase logger = LogManager.getLogger();
        if (logger == null) {
            Logger.i(key + " => " + value);
        } else {
            logger.sendKeyEvent(key, value);
        }
    }
}
