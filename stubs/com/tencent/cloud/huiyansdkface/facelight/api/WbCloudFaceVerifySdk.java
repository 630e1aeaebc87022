// Stand-in for the Tencent huiyan face SDK (not part of the app; the device SDK is not rebuilt here): the SDK
// entry. initSdk checks the input data and logs in; startWbFaceVerifySdk "verifies" the face and answers with a
// result computed from that input (live rate, similarity unless the compare type is none, a SHA-1 sign).
// Listeners are called on the main looper, as the SDK's screens would.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData input;
    private String compareType;

    public static class InputData implements Serializable {
        final String faceId, agreementNo, openApiAppId, openApiNonce, userId, openApiSign, keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiNonce,
                         String userId, String openApiSign, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiNonce = openApiNonce;
            this.userId = userId;
            this.openApiSign = openApiSign;
            this.keyLicence = keyLicence;
        }
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVerifyLoginListener listener) {
        InputData in = (InputData) data.getSerializable(WbCloudFaceContant.INPUT_DATA);
        String missing = in == null ? "inputData" : empty(in.faceId) ? "faceId" : empty(in.agreementNo) ? "orderNo"
                : empty(in.openApiAppId) ? "appId" : empty(in.openApiNonce) ? "nonce" : empty(in.userId) ? "userId"
                : empty(in.openApiSign) ? "sign" : empty(in.keyLicence) ? "licence" : null;
        input = missing == null ? in : null;
        compareType = data.getString(WbCloudFaceContant.COMPARE_TYPE, WbCloudFaceContant.ID_CARD);
        main.post(() -> {
            if (missing == null) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailed(new WbFaceError("11000", "传入参数有误: " + missing + " 为空"));
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, final WbCloudFaceVerifyResultListener listener) {
        final InputData in = input;
        final boolean compare = !WbCloudFaceContant.NONE.equals(compareType);
        main.post(() -> listener.onFinish(in == null
                ? new WbFaceVerifyResult(new WbFaceError("41000", "SDK 未登录"))
                : verify(in, compare)));
    }

    public void release() {
        input = null;
    }

    /**
     * In this stub the scores and sign are computed only from SHA-1 digests of the input ids, with
     * no camera, screen or network call, so the same input always gives the same result. The real
     * SDK opens its own camera screen and gets its verdict from its service.
     */
    private static WbFaceVerifyResult verify(InputData in, boolean compare) {
        byte[] face = sha1(in.faceId + in.userId);
        String liveRate = String.valueOf(90 + (face[0] & 0xff) % 10);
        String similarity = compare
                ? String.format(Locale.US, "%d.%02d", 70 + (face[1] & 0xff) % 30, (face[2] & 0xff) % 100) : null;
        StringBuilder sign = new StringBuilder();
        for (byte b : sha1(in.openApiAppId + in.agreementNo + in.openApiNonce + in.userId + liveRate + similarity)) {
            sign.append(String.format("%02X", b));
        }
        return new WbFaceVerifyResult(in.agreementNo, sign.toString(), liveRate, similarity);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] sha1(String s) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
