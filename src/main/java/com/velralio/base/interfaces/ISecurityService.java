/*
 * Declares the encrypt and decrypt calls an implementing service provides. Byte-array forms cover
 * HTTP, track and other payloads. The string forms take a Context and an int type.
 */
package com.velralio.base.interfaces;

import android.content.Context;

/**
 * Encryption service, registered as "ELong_SDK_Security".
 */
public interface ISecurityService extends ILibService {

    byte[] encryptAuth(String hint);

    byte[] decryptHttp(byte[] data);

    byte[] encryptHttp(String data);

    String decrypt(Context context, int type, String data);

    String a3(Context context, int type, String data);

    String encrypt(Context context, int type, String data);

    String a2(Context context, int type, String data);

    byte[] encrypt(String requestXML);

    byte[] decrypt(byte[] byteArray);

    byte[] decryptTrack(byte[] trackInfo);

    byte[] encryptTrack(String trackInfo);

    byte[] encryptTrainHy(String str);
}
