/*
 * Supplies the request parameters and device checks used by the SDK: a signing-key hash with
 * version code, a server-corrected timestamp, random tokens, SHA-1 and MD5 digests, and the p1/p2
 * query fragment. The device checks read the system property "ro.miui.ui.version.code" by
 * reflection once and cache it in sMiuiCodeVersion. The tablet, version threshold and
 * secondary-space checks all rely on that cached value, and each reflective lookup turns any
 * failure into false or a default.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.evteria.basetool.WaliPreference;
import cn.com.evteria.basetool.utils.MD5;

import com.xiaomi.gamecenter.sdk.protocol.HmacSHA1Encryption;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class SocketTouch {

    /**
     * Thresholds are compared against the raw system property value, not a marketing version
     * number.
     */
    private static final int CODE_V6 = 4;
    private static final int CODE_V8 = 6;

    public static String getClientId(Context context) {
        return "";
    }

    /**
     * 获取游戏的realeaseKey和versionCode
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static String[] getgame_release_key_hash_and_versioncode(
            Context context, String pkgName) {
        // Index 0 holds the hash of the first signature and index 1 the version code in decimal;
        // the whole array is null when the package is not installed.
        PackageInfo pInfo;
        String[] releaseHash = null;
        try {
            pInfo = context
                    .getPackageManager()
                    .getPackageInfo(pkgName,
                            PackageManager.GET_SIGNATURES);
            if (pInfo != null) {
                releaseHash = new String[2];
                releaseHash[0] = getReleaseHashKey(pInfo.signatures[0]
                        .toByteArray());
                releaseHash[1] = pInfo.versionCode + "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return releaseHash;
    }

    private static String getReleaseHashKey(byte[] signatures) {
        if (null == signatures) {
            return null;
        }
        // The signature bytes go to hex, the hex text is MD5-hashed as UTF-8, and that digest is
        // converted to hex again.
        String s = HmacSHA1Encryption.bytesToHexString(signatures);
        try {
            s = HmacSHA1Encryption.bytesToHexString(
                    MD5.getMD5_bin(s.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return s;
    }

    /**
     * 矫正后获取当前服务器时间
     *
     * @return
     */
    public static String getNonceTime() {
        // The stored "difftime" is the local clock minus the server clock in milliseconds, so
        // subtracting it gives server time; it must parse as a long, and without it the raw local
        // time is used.
        String diffStrTime = WaliPreference.getInstance().getString("difftime");
        long localTime = Calendar.getInstance().getTimeInMillis();
        if (!TextUtils.isEmpty(diffStrTime)) {
            long diffTime = Long.parseLong(diffStrTime);
            return String.valueOf(localTime - diffTime);
        }
        return String.valueOf(localTime);
    }

    /**
     * 获取随机索引
     *
     * @return
     */
    public static String getRandomIndex() {
        UUID uuid = UUID.randomUUID();
        return MD5.getMD5_16(uuid.toString().getBytes());
    }

    //获取p1 p2
    public static String getP1P2(String imei, String appid) {
        String IMEI = "";
        String APPID = "";
        if (!TextUtils.isEmpty(imei)) {
            IMEI = imei;
        }
        if (!TextUtils.isEmpty(appid)) {
            APPID = appid;
        }
        // p21 is 1..20 and p22 is 1..(length-p21), so the slice always fits. For example, with a
        // 32-character digest and p21=5, p22 is 1..27 and the slice ends at index 32 at most. p2
        // records the start and length as "5.n".
        String p1 = MD5.getMD5((IMEI + "_" + APPID).getBytes());
        int p21 = getRandom(20);
        int p22 = getRandom(p1.length() - p21);
        p1 = p1.substring(p21, p21 + p22);
        String p2 = p21 + "." + p22;
        return "&p1=" + p1 + "&p2=" + p2;
    }

    /**
     * Returns 1..index inclusive; index must be positive or nextInt throws.
     */
    public static int getRandom(int index) {
        Random r = new Random();
        return r.nextInt(index) + 1;
    }

    /**
     * Amounts are in hundredths: 1200 gives "12" and 1250 gives "12.50".
     */
    public static String formatMibi(long mibiBalance) {
        String mibi = String.valueOf(mibiBalance / 100);
        if (mibiBalance % 100 != 0) {
            mibi = String.format("%.2f", (double) mibiBalance / 100);
        }
        return mibi;
    }


    /**
     * -1 means not yet read; a failed read leaves it at -1 so the next call tries again, while a
     * non-MIUI device stores the default 0.
     */
    private static int sMiuiCodeVersion = -1;

    public static boolean isPadAndUseSystemPayment(Context ctx) {
        return isLaterThanMiuiV6(ctx)
                && isPad();
    }

    private static boolean isLaterThanMiuiV6(Context ctx) {
        int code = getMiuiVersionCode();
        return code >= CODE_V6;
    }

    public static boolean isLaterThanMiuiV8(Context ctx) {
        int code = getMiuiVersionCode();
        return code >= CODE_V8;
    }

    /**
     * Only asked on devices at or above the V8 threshold; the static method is invoked with the
     * class as a receiver that is ignored. A non-Boolean result or any throwable gives false.
     */
    public static boolean isCurrentAppInXSpace(Context ctx) {
        if (isLaterThanMiuiV8(ctx)) {
            try {
                int appUid = android.os.Process.myUid();
                Class<?> xSpaceUserHandleClass = Class.forName("miui.securityspace.XSpaceUserHandle");
                Method isUidBelongtoXSpaceMethod = xSpaceUserHandleClass.getMethod("isUidBelongtoXSpace", int.class);
                Object xSpaceObject = isUidBelongtoXSpaceMethod.invoke(xSpaceUserHandleClass, appUid);
                if (xSpaceObject instanceof Boolean) {
                    return (boolean) xSpaceObject;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isMiuiOS(Context ctx) {
        int code = getMiuiVersionCode();
        return code > 0;
    }

    private static int getMiuiVersionCode() {
        if (sMiuiCodeVersion < 0) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getMethod("get", String.class, String.class);
                String versionCode = (String) getMethod.invoke(systemProperties, "ro.miui.ui.version.code", "0");
                sMiuiCodeVersion = Integer.parseInt(versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sMiuiCodeVersion;
    }

    private static String getSystemProperties(String prop) {
        String output = "";
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            output = (String) get.invoke(null, prop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Is this device a tablet?
     *
     * @return boolean
     */
    public static boolean isPad() {
        // Reads the static IS_TABLET field; if the class or field does not exist the device is
        // treated as not a tablet.
        try {
            Class<?> ownerClass = Class.forName("miui.os.Build");
            Field field = ownerClass.getField("IS_TABLET");
            return (Boolean) field.get(ownerClass);
        } catch (Exception e) {
            return false;
        }
    }

    public static String SHA1(String plain) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // The 20-byte digest of the default-charset bytes is URL-safe Base64 encoded and cut
            // to its first 16 characters; any exception returns "".
            return Base64.encodeToString(md.digest(plain.getBytes()), Base64.URL_SAFE).substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
