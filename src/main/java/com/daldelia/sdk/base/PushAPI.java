package com.daldelia.sdk.base;

/**
 * Holds the game's IGame, which SplashActivity installs.
 */
public class PushAPI {
    static IGame mGameImpl = null;

    public static void setGameImpl(IGame game) {
        mGameImpl = game;
    }
}
