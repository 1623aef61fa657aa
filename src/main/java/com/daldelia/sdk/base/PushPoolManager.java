package com.daldelia.sdk.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad pool, from the game config: a channel's app id and key under "<channel>_appId" and
 * "<channel>_appKey", its units of a type under "<channel>_<type>", separated by commas.
 */
public class PushPoolManager {

    public static PushChannelItem getPushChannelConfig(ChannelType channel) {
        PushChannelItem item = new PushChannelItem();
        item.mAppId = PushDataControl.readGameConfig(channel.getName() + "_appId", "");
        item.mAppKey = PushDataControl.readGameConfig(channel.getName() + "_appKey", "");
        return item;
    }

    public static List<String> findUnits(ChannelType channel, PushType type) {
        return Arrays.asList(TextUtils.split(PushDataControl.readGameConfig(channel.getName() + "_" + type.name(), ""), ","));
    }

    /**
     * The pool's units of that type, of one channel or of all when it is ChannelType.Null, are
     * given in turn; the result holds no item when there is none.
     */
    public static PushSelectResult findNextPushItem(PushType type, ChannelType channel) {
        List<PushItem> items = new ArrayList<>();
        for (ChannelType c : ChannelType.values()) {
            if (c == ChannelType.Null || (channel != ChannelType.Null && channel != c)) {
                continue;
            }
            for (String unit : findUnits(c, type)) {
                items.add(new PushItem(c, type, unit));
            }
        }
        PushSelectResult result = new PushSelectResult();
        if (items.isEmpty()) {
            return result;
        }
        String key = "pool_next_" + channel + "_" + type;
        int next = Redis.getInt(key, 0);
        result.mPushItem = items.get(next % items.size());
        Redis.setKey(key, next + 1);
        return result;
    }
}
