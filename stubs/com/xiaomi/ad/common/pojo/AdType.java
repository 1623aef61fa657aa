// Stand-in for the MI ad SDK (not the real SDK): the ad types it serves.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_INTERSTITIAL,
    AD_REWARDED_VIDEO,
    AD_BANNER,
    AD_SPLASH
}
