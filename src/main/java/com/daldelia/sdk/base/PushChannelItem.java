package com.daldelia.sdk.base;

/**
 * A channel's app id and app key.
 */
public class PushChannelItem {
    public String mAppId;
    public String mAppKey;
}
