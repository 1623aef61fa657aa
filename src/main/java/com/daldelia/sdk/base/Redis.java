package com.daldelia.sdk.base;

import java.util.HashMap;

/**
 * An in-process key/value map for the SDK's state; there is no server behind it.
 */
public class Redis {
    private static final HashMap<String, Object> mValues = new HashMap<>();

    public static int getInt(String key, int _default) {
        Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : _default;
    }

    public static void setKey(String key, Object value) {
        mValues.put(key, value);
    }

    public static Object getKey(String key) {
        return mValues.get(key);
    }
}
