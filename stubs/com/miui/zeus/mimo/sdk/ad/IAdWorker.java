// Stand-in for the MI ad SDK (not the real SDK): an interstitial, banner or splash ad worker.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    boolean isReady();

    void load(String unitId);

    void show();

    void loadAndShow(String unitId);
}
