package com.qualerel.security.sign;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signature of a request body that the gateway checks (header secsign).
 */
public class SecuritySign {

    /**
     * HMAC-SHA256 of the content's UTF-8 bytes keyed with its MD5 (lower-case hex), as 64
     * lower-case hex digits.
     */
    public static String sign(String content, String md5) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(md5.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder(64);
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
