/*
 * Event hooks the SDK calls for load start, load results, play start, play results and key events;
 * when none is installed, the callers write to Logger instead.
 */
package com.daldelia.sdk.base.log;

import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;

/**
 * The game's hooks for the SDK's ad events, installed with LogManager.setLogger.
 */
public interface LogBase {
    void onStartLoadLog(ChannelType channelType, PushType adType);

    void onLoadResultLog(PushItem pushItem, boolean success, String result);

    void onAdPlayStartLog(int type, PushItem item);

    void onAdPlayResultLog(int type, PushItem item, String result);

    void onClickPlayVideoAdLog(int type);

    void sendKeyEvent(String key, String value);
}
