/*
 * Exposes native encryption and decryption routines, grouped by purpose, whose bodies live in a
 * native library loaded once when the class initialises.
 */
package com.qualerel.crypto;

public class Crypto {

    static {
        try {
            System.loadLibrary("tacb_ccdreyfpgth");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each method takes clear text as a String or cipher text as bytes, and returns bytes.
     */
    public static native byte[] encrypt(String clearText);

    public static native byte[] decrypt(byte[] cipherText);

    public static native byte[] encryptHttp(String clearText);

    public static native byte[] decryptHttp(byte[] cipherText);

    public static native byte[] encryptTrainHy(String clearText);

    public static native byte[] encryptTrack(String clearText);

    public static native byte[] decryptTrack(byte[] cipherText);

    public static native byte[] encryptAuth(String clearText);
}
