/*
 * Hashes text to an upper-case hex MD5 string.
 */
package com.qualerel.lib.core.encode.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * MD5 of the text's UTF-8 bytes as 32 upper-case hex digits; null for null text.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Masking turns the signed byte into 0 to 255, so -1 gives "FF"; %02X pads 0x0A to
                // "0A", keeping 32 digits.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
