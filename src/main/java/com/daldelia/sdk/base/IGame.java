package com.daldelia.sdk.base;

/**
 * What the game offers the SDK: its parameters, its exit and its Facebook calls.
 */
public interface IGame {
    String getParamS(String key, String _default);

    boolean getParamB(String key, boolean _default);

    long getParamL(String key, long _default);

    double getParamD(String key, double _default);

    boolean exitGame();

    void doFBLogin(_Callback callback);

    void shareToFB(String linkUrl, _Callback callback);

    void jumpToFBPage(String pageId);
}
