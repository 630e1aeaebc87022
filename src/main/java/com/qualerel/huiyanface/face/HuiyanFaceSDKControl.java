/*
 * Runs one face verification through WbCloudFaceVerifySdk. initSDK packs a HuiyanFaceSetting into
 * a Bundle and logs in to the SDK; on login success it tells listeners, then starts verification
 * at once. The SDK result is copied into a HuiFaceVerifyResult for onSuccess, while a login or
 * verification failure goes to onFailed. Every event is sent to a fresh list that callbacks()
 * builds each time, so adding or removing a listener during a notification does not change the
 * round in progress.
 */
package com.qualerel.huiyanface.face;

import android.app.Activity;
import android.os.Bundle;

import com.qualerel.huiyanface.OnHuiyanSDKCallback;
import com.qualerel.huiyanface.entity.HuiFaceVerifyResult;
import com.qualerel.huiyanface.setting.HuiyanFaceSetting;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceContant;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 腾讯慧眼 SDK 的调用：登录 SDK、拉起人脸核验并把结果交给 initSDK 的回调及 addOnHuiyanSDKCallback 加入的回调。
 */
public class HuiyanFaceSDKControl {

    /**
     * Copy-on-write, so registration from another thread cannot clash with the copy taken in
     * callbacks().
     */
    private final List<OnHuiyanSDKCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public void addOnHuiyanSDKCallback(OnHuiyanSDKCallback callback) {
        // Null and an already registered callback are ignored, so a listener is held at most once.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeOnHuiyanSDKCallback(OnHuiyanSDKCallback callback) {
        // Removing a callback that was never added changes nothing.
        mCallbacks.remove(callback);
    }

    /**
     * setting must not be null, since every value is read from it. callback may be null, in which
     * case only registered listeners hear events, and results come only through callbacks.
     */
    public void initSDK(final Activity activity, HuiyanFaceSetting setting, final OnHuiyanSDKCallback callback) {
        Bundle data = new Bundle();
        // Arguments go in the order InputData's constructor takes them, with licence last, so
        // reordering them would swap values.
        data.putSerializable(WbCloudFaceContant.INPUT_DATA, new WbCloudFaceVerifySdk.InputData(
                setting.getFaceId(), setting.getOrderNo(), setting.getAppId(), setting.getNonce(),
                setting.getUserId(), setting.getSign(), setting.getLicence()));
        data.putString(WbCloudFaceContant.LANGUAGE, setting.getLanguage());
        data.putBoolean(WbCloudFaceContant.SHOW_SUCCESS_PAGE, setting.isShowSuccess());
        data.putBoolean(WbCloudFaceContant.SHOW_FAIL_PAGE, setting.isShowFail());
        data.putString(WbCloudFaceContant.COLOR_MODE, setting.getColor());
        data.putString(WbCloudFaceContant.COMPARE_TYPE, setting.getCompareType());
        data.putBoolean(WbCloudFaceContant.VIDEO_UPLOAD, setting.isRecordVideo());
        data.putBoolean(WbCloudFaceContant.PLAY_VOICE, setting.isPlayVoice());

        WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // Sent before verification starts, so listeners learn that login passed even if
                // verification later fails.
                for (OnHuiyanSDKCallback c : callbacks(callback)) {
                    c.onInitSDKSuccess();
                }
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // The SDK is released before any listener runs, on success and failure
                        // alike.
                        WbCloudFaceVerifySdk.getInstance().release();
                        if (result.isSuccess()) {
                            // Copies the SDK fields into the module's own type, so listeners do
                            // not depend on SDK result classes.
                            HuiFaceVerifyResult verifyResult = new HuiFaceVerifyResult();
                            verifyResult.liveRate = result.getLiveRate();
                            verifyResult.similarity = result.getSimilarity();
                            verifyResult.sign = result.getSign();
                            verifyResult.orderNo = result.getOrderNo();
                            verifyResult.simpleModeResult = result.getSimpleModeResult();
                            verifyResult.cusResult = result.getCusResult();
                            verifyResult.riskInfo = result.getRiskInfo();
                            for (OnHuiyanSDKCallback c : callbacks(callback)) {
                                c.onSuccess(verifyResult);
                            }
                        } else {
                            // Verification failure reports the same way as login failure, so
                            // listeners can tell them apart only by the code.
                            failed(callback, result.getError());
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // On this path onInitSDKSuccess has not fired, so a listener may receive onFailed
                // without ever hearing of login.
                failed(callback, error);
            }
        });
    }

    /**
     * Reduces the SDK error to its code and description for each listener.
     */
    private void failed(OnHuiyanSDKCallback callback, WbFaceError error) {
        for (OnHuiyanSDKCallback c : callbacks(callback)) {
            c.onFailed(error.getCode(), error.getDesc());
        }
    }

    // initSDK 的回调在前，其后是 addOnHuiyanSDKCallback 加入的回调
    private List<OnHuiyanSDKCallback> callbacks(OnHuiyanSDKCallback callback) {
        // Example: registered [A, B] and initSDK callback C give [C, A, B]; if C is A, the list
        // stays [A, B], so A hears the event once, in its registered place.
        List<OnHuiyanSDKCallback> all = new ArrayList<>(mCallbacks);
        if (callback != null && !all.contains(callback)) {
            all.add(0, callback);
        }
        return all;
    }
}
