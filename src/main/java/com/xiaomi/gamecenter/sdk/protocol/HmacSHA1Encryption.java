/*
 * Hex-encodes bytes through IOUtils, two lower-case characters per byte.
 */
package com.xiaomi.gamecenter.sdk.protocol;

import com.xiaomi.gamecenter.sdk.utils.IOUtils;

public class HmacSHA1Encryption {

    public static String bytesToHexString(byte[] data) {
        return IOUtils.byteArray2HexString(data);
    }
}
