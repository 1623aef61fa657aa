/*
 * Reports a unit's load result. Both public calls wrap the channel, type and unit id in a new
 * PushItem. They pass it, with a success flag and a fixed text, to the installed LogBase, or write
 * an info line when none is installed.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.LogBase;
import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;

/**
 * Hands each unit's load result to the installed logger.
 */
public class LoaderPool {

    public static void addSuccessLoad(ChannelType channel, PushType type, String adId) {
        sendLoadResult(new PushItem(channel, type, adId), true, "loaded");
    }

    public static void addLoadFail(ChannelType channel, PushType type, String adId) {
        sendLoadResult(new PushItem(channel, type, adId), false, "failed");
    }

    private static void sendLoadResult(PushItem item, boolean success, String result) {
        LogBase logger = LogManager.getLogger();
        if (logger == null) {
            Logger.i("load result: " + item + ", " + success + ", " + result);
        } else {
            logger.onLoadResultLog(item, success, result);
        }
    }
}
