/*
 * Hex-encodes byte arrays, writing the high nibble and then the low nibble of each byte.
 */
package com.xiaomi.gamecenter.sdk.utils;

public class IOUtils {

    /** Two lower-case hex characters a byte. */
    public static String byteArray2HexString(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The masks drop sign extension, so byte -1 gives 15 and 15, which is "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
