/*
 * Fetches the encryption service registered in ServiceCenter under the class lock, repeating the
 * lookup on each call until one is found. The fallback performs no encryption or decryption: the
 * byte-array methods return an empty array, the String encrypt and decrypt return null, and a2 and
 * a3 return an empty string. Callers get empty or null output rather than an exception when the
 * service is absent.
 */
package com.velralio.base.service;

import android.content.Context;

import com.velralio.base.interfaces.ISecurityService;
import com.velralio.base.utils.LogUtil;

public class SecurityService {

    /**
     * Shared by all callers; replaced by a new placeholder on each lookup miss.
     */
    private volatile static ISecurityService securityService;
    private volatile static boolean init;

    private SecurityService() {
    }

    public static synchronized ISecurityService getInstance() {
        if (!init || securityService == null) {
            securityService = (ISecurityService) ServiceCenter.getService("ELong_SDK_Security");
            if (securityService != null) {
                init = true;
            } else {
                init = false;
                LogUtil.e("====================== error : can not find SecurityService, please check it  ===================");
                securityService = new ISecurityService() {
                    @Override
                    public byte[] encryptAuth(String hint) {
                        // Zero-length and non-null, so code indexing into the result must check
                        // its length first.
                        return new byte[0];
                    }

                    @Override
                    public byte[] decryptHttp(byte[] data) {
                        return new byte[0];
                    }

                    @Override
                    public byte[] encryptHttp(String data) {
                        return new byte[0];
                    }

                    @Override
                    public String decrypt(Context context, int type, String data) {
                        // Null here while a3 returns an empty string, so each String variant needs
                        // its own check for no result.
                        return null;
                    }

                    @Override
                    public String a3(Context context, int type, String data) {
                        return "";
                    }

                    @Override
                    public String encrypt(Context context, int type, String data) {
                        return null;
                    }

                    @Override
                    public String a2(Context context, int type, String data) {
                        return "";
                    }

                    @Override
                    public byte[] encrypt(String requestXML) {
                        return new byte[0];
                    }

                    @Override
                    public byte[] decrypt(byte[] byteArray) {
                        return new byte[0];
                    }

                    @Override
                    public byte[] decryptTrack(byte[] trackInfo) {
                        return new byte[0];
                    }

                    @Override
                    public byte[] encryptTrack(String trackInfo) {
                        return new byte[0];
                    }

                    @Override
                    public byte[] encryptTrainHy(String str) {
                        return new byte[0];
                    }
                };
            }
        }
        return securityService;
    }

}
