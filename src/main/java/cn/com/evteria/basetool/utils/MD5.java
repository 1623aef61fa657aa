/*
 * Computes MD5 digests of byte arrays, as raw bytes or as lower-case hex through IOUtils: either
 * all 32 characters or the 16 from index 8 to 24.
 */
package cn.com.evteria.basetool.utils;

import com.xiaomi.gamecenter.sdk.utils.IOUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static byte[] getMD5_bin(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this checked failure is
            // rethrown unchecked and callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    /** The digest in 32 hex characters. */
    public static String getMD5(byte[] data) {
        return IOUtils.byteArray2HexString(getMD5_bin(data));
    }

    /** The middle 16 of the 32 hex characters. */
    public static String getMD5_16(byte[] data) {
        return getMD5(data).substring(8, 24);
    }
}
