package com.daldelia.sdk.ch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.ch.inf.BooleanResultCB;

/**
 * The storage and phone-state permissions the SDK needs.
 */
public class PermissionUtils {
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * With both granted the callback answers at once; otherwise the current activity asks for them
     * with request code 100 and answers in its onRequestPermissionsResult.
     */
    public static void requestMultiPermissions(BooleanResultCB callback) {
        Activity activity = AppConfig.getActivity();
        if (hasStoragePermission(activity) && hasReadPhoneStatusPerimssion(activity)) {
            callback.OnResult(true);
            return;
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 100);
    }

    public static boolean hasStoragePermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadPhoneStatusPerimssion(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
