package com.qualerel.huiyanface.face;

import com.qualerel.huiyanface.entity.FaceResponseResult;

/**
 * 人脸核验结果查询，在主线程回调。
 */
public interface OnIDResultListener {

    // codeString 为 0
    void onSuccess(FaceResponseResult result);

    // 服务返回的 codeString/msg，网络或解析错误时 code 为 -1
    void onFailed(String errorCode, String errorMsg);
}
