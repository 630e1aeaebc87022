package com.example.tcel_plugin_manager.network;

import android.util.Base64;

import com.qualerel.crypto.Crypto;

import java.nio.charset.StandardCharsets;

/**
 * Text for Flutter encrypted with Crypto's HTTP cipher and carried as one line of Base64, and back.
 */
public class EncryptAndEncodingUtils {

    public static String encryptAndEncoding(String clearText) {
        return Base64.encodeToString(Crypto.encryptHttp(clearText), Base64.NO_WRAP);
    }

    public static String decodingAndDecrypt(String encoded) {
        return new String(Crypto.decryptHttp(Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
