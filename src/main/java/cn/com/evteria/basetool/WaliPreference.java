package cn.com.evteria.basetool;

import android.content.Context;

import com.daldelia.sdk.base.AppConfig;

/**
 * The SDK's stored values: a SharedPreferences file of the context stored in AppConfig.
 */
public class WaliPreference {
    private static final String NAME = "wali_preference";
    private static WaliPreference _instance = null;

    public static WaliPreference getInstance() {
        if (_instance == null) {
            _instance = new WaliPreference();
        }
        return _instance;
    }

    /** The stored value, "" when there is none. */
    public String getString(String key) {
        return AppConfig.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
