package com.daldelia.sdk.base.log;

/**
 * Holds the installed logger; with none, the events are only written by Logger.
 */
public class LogManager {
    private static LogBase mLogger = null;

    public static void setLogger(LogBase logger) {
        mLogger = logger;
    }

    public static LogBase getLogger() {
        return mLogger;
    }
}
