// Stand-in for the MI ad SDK (not the real SDK): a rewarded video ad worker.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    boolean isReady();

    void setListener(MimoRewardVideoListener listener);

    void load();

    void show();
}
