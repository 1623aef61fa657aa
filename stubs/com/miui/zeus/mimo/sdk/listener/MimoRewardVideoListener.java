// Stand-in for the MI ad SDK (not the real SDK): the listener of a rewarded video worker.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
