/*
 * Walks every channel except Null, finds its module by reflection through PushHelper, and skips
 * channels that have none. For each of the four types, it starts initialisation only when the
 * module serves the type, the type's parameters validate and it has ad parameters. The init result
 * is only logged.
 */
package com.daldelia.sdk.ch;

import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushHelper;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.Logger;

/**
 * Starts ad loading: creates each ad channel module and initialises the types that it serves, whose
 * parameters pass and that have units in the pool.
 */
public class AdLoader {
    private static final PushType[] LOADED_TYPES = {PushType.AD, PushType.Video, PushType.Banner, PushType.Native};

    public static void load() {
        for (final ChannelType channelType : ChannelType.values()) {
            BaseChannel channel = channelType == ChannelType.Null ? null : PushHelper.getAdChannel(channelType);
            if (channel == null) {
                continue;
            }
            for (final PushType type : LOADED_TYPES) {
                // The checks short-circuit in order, so getAdParams is asked only for a type that
                // passed the first two checks.
                if (!channel.hasAdType(type) || !channel.validateParam(type) || channel.getAdParams(type).isEmpty()) {
                    continue;
                }
                channel.initAdType(type, new _Callback() {
                    @Override
                    public void OnResult(Object result) {
                        Logger.i("AdLoader " + channelType + ", " + type + " init: " + result);
                    }
                });
            }
        }
    }
}
