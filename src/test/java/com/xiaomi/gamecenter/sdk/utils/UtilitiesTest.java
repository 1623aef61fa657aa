/*
 * Checks the package, archive, process, time, hash and display helpers in AndroidUtils,
 * SocketTouch and DisplayInfo against Robolectric's package manager, shared preferences, system
 * properties and resource qualifiers. Each test installs or overrides what a helper reads, then
 * compares the output with a value worked out here, often an MD5 hex digest from md5Hex.
 * Uninstalled packages and unknown archive paths are expected to give null, -1 or false rather
 * than throwing.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import cn.com.evteria.basetool.utils.DisplayInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Package of the running application, expected as its process name and as the owner of the
     * launcher activity SplashActivity.
     */
    private static final String APP = "com.daldelia.sdk.ch.ad.sample";
    /**
     * One fixed signature shared by the installed and archive packages, so both hash checks start
     * from the same input.
     */
    private static final Signature SIGNATURE = new Signature(new byte[]{0x30, (byte) 0x82, 0x01, 0x0a});

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PackageInfo signedPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Version 1.2 and code 12 are the values the version queries expect back.
        info.versionName = "1.2";
        info.versionCode = 12;
        info.signatures = new Signature[]{SIGNATURE};
        return info;
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, giving 32 characters, the form the hash
            // helpers are compared against.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void packageAndSignatureQueries() throws Exception {
        shadowOf(app().getPackageManager()).installPackage(signedPackage("com.example.game"));
        assertEquals("1.2", AndroidUtils.getVersionName(app(), "com.example.game"));
        assertEquals(12, AndroidUtils.getVersionCode(app(), "com.example.game"));
        assertEquals(SIGNATURE, AndroidUtils.getSignature(app(), "com.example.game")[0]);
        // The helper returns two entries: the MD5 hex of the signature's hex text, and the version
        // code as a string.
        assertArrayEquals(new String[]{md5Hex("3082010a"), "12"},
                SocketTouch.getgame_release_key_hash_and_versioncode(app(), "com.example.game"));

        // An uninstalled package gives null, -1, null and false, with no exception.
        assertNull(AndroidUtils.getVersionName(app(), "com.example.missing"));
        assertEquals(-1, AndroidUtils.getVersionCode(app(), "com.example.missing"));
        assertNull(SocketTouch.getgame_release_key_hash_and_versioncode(app(), "com.example.missing"));
        assertFalse(AndroidUtils.isSystemApp(app(), "com.example.missing"));
    }

    @Test
    public void archiveQueries() {
        // Only this path answers, so any other archive path reads as unknown.
        shadowOf(app().getPackageManager()).setPackageArchiveInfo("/sdcard/game.apk", signedPackage("com.example.game"));
        assertEquals("com.example.game", AndroidUtils.getArchivePackageName(app(), "/sdcard/game.apk"));
        assertEquals("1.2", AndroidUtils.getArchiveVersionName(app(), "/sdcard/game.apk"));
        assertEquals(12, AndroidUtils.getArchiveVersionCode(app(), "/sdcard/game.apk"));
        assertEquals("3082010a", AndroidUtils.getArchiveSignatureString(app(), "/sdcard/game.apk"));

        assertNull(AndroidUtils.getArchiveSignatureString(app(), "/sdcard/missing.apk"));
        assertEquals(-1, AndroidUtils.getArchiveVersionCode(app(), "/sdcard/missing.apk"));
        // A null Context is expected to give null, not throw.
        assertNull(AndroidUtils.getArchivePackageName(null, "/sdcard/game.apk"));
    }

    @Test
    public void processAndLauncherQueries() {
        assertEquals(APP, AndroidUtils.getProcessName(app()));
        assertTrue(AndroidUtils.isDefaultProcess(app()));
        // Matching is on the exact process name; an empty name matches nothing.
        assertTrue(AndroidUtils.isProcessRunning(app(), APP));
        assertFalse(AndroidUtils.isProcessRunning(app(), "com.example.other"));
        assertFalse(AndroidUtils.isProcessRunning(app(), ""));
        assertEquals("com.daldelia.sdk.ch.SplashActivity", AndroidUtils.getLauncherActivity(app(), APP));
        assertNull(AndroidUtils.getLauncherActivity(app(), "com.example.missing"));
    }

    @Test
    public void nonceTimeIsCorrectedByTheStoredDifference() {
        long before = System.currentTimeMillis();
        long plain = Long.parseLong(SocketTouch.getNonceTime());
        // commit() writes before the next read; the stored difftime of 60000 is subtracted, so the
        // corrected nonce falls 60000 ms behind clock readings taken around the call.
        app().getSharedPreferences("wali_preference", Context.MODE_PRIVATE).edit().putString("difftime", "60000").commit();
        long corrected = Long.parseLong(SocketTouch.getNonceTime());
        long after = System.currentTimeMillis();
        assertTrue(plain >= before && plain <= after);
        assertTrue(corrected >= before - 60000 && corrected <= after - 60000);
    }

    @Test
    public void randomIndexAndP1P2() throws Exception {
        String index = SocketTouch.getRandomIndex();
        // Sixteen lowercase hex digits, and two calls in a row are expected to differ.
        assertTrue(index.matches("[0-9a-f]{16}"));
        assertNotEquals(index, SocketTouch.getRandomIndex());

        String p1p2 = SocketTouch.getP1P2("8650001", "2882303761500000001");
        // p2 carries start.length, and p1 is that slice of the MD5 hex of the two arguments joined
        // by an underscore; for p2=3.5, p1 is substring(3, 8) of the digest.
        String[] p2 = p1p2.substring(p1p2.indexOf("&p2=") + 4).split("\\.");
        int start = Integer.parseInt(p2[0]);
        int length = Integer.parseInt(p2[1]);
        // start is expected within 1 to 20 and length at least 1.
        assertTrue(start >= 1 && start <= 20 && length >= 1);
        String p1 = md5Hex("8650001_2882303761500000001").substring(start, start + length);
        assertEquals("&p1=" + p1 + "&p2=" + start + "." + length, p1p2);
    }

    @Test
    public void mibiAndSha1Formats() throws Exception {
        // formatMibi divides by 100 and drops a zero fraction: 500 gives 5, and 505 gives 5.05.
        assertEquals("5", SocketTouch.formatMibi(500));
        assertEquals("5.05", SocketTouch.formatMibi(505));
        byte[] sha1 = MessageDigest.getInstance("SHA1").digest("abc".getBytes());
        // SHA1 gives the URL-safe Base64 of the SHA-1 digest, cut to 16 characters; null input
        // gives an empty string.
        assertEquals(Base64.getUrlEncoder().encodeToString(sha1).substring(0, 16), SocketTouch.SHA1("abc"));
        assertEquals("", SocketTouch.SHA1(null));
    }

    @Test
    public void miuiChecks() {
        // Setting ro.miui.ui.version.code to 8 makes both isMiuiOS and isLaterThanMiuiV8 pass,
        // while the XSpace and pad payment checks stay false here.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "8");
        assertTrue(SocketTouch.isMiuiOS(app()));
        assertTrue(SocketTouch.isLaterThanMiuiV8(app()));
        assertFalse(SocketTouch.isCurrentAppInXSpace(app()));
        assertFalse(SocketTouch.isPadAndUseSystemPayment(app()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void displayConversionsAndPhone() {
        // At xhdpi the density is 2, so 100 px converts to 50 dip, and the default screen is
        // classed as mobile.
        assertEquals(50, DisplayInfo.pixelToDip(100));
        assertEquals("mobile", DisplayInfo.getDeviceType(app()));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xhdpi")
    public void displayOfATablet() {
        // A 1280 by 800 dp screen is classed as pad.
        assertEquals("pad", DisplayInfo.getDeviceType(app()));
    }
}
