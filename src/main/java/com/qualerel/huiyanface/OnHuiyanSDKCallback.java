package com.qualerel.huiyanface;

import com.qualerel.huiyanface.entity.HuiFaceVerifyResult;

/**
 * Implemented by callers of initSDK and addOnHuiyanSDKCallback.
 */
public interface OnHuiyanSDKCallback {

    // 初始化成功
    void onInitSDKSuccess();

    // Activity 返回值 成功
    void onSuccess(HuiFaceVerifyResult result);

    // Activity 返回值 失败
    void onFailed(String errorCode, String errorMsg);

}
