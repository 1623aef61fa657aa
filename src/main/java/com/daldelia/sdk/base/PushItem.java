package com.daldelia.sdk.base;

/**
 * One ad unit of the pool: its channel, its type and its unit id.
 */
public class PushItem {
    public ChannelType mChannel;
    public PushType mUnitType;
    public PushType mPoolType;
    public String mUnitId;

    public PushItem(ChannelType channel, PushType type, String unitId) {
        mChannel = channel;
        mUnitType = type;
        mPoolType = type;
        mUnitId = unitId;
    }

    @Override
    public String toString() {
        return mChannel + "_" + mUnitType + "[" + mUnitId + "]";
    }
}
