package com.qualerel.huiyanface.face;

import com.qualerel.huiyanface.entity.IDResponseEntity;

/**
 * 上传身份信息结果，在主线程回调。
 */
public interface OnIDDataListener {

    // 上传成功，data 含 orderNo、faceId、nonce、sign 等拉起 SDK 所需的值
    void onSuccess(IDResponseEntity entity);

    // 服务返回的 code/msg，网络或解析错误时 code 为 -1
    void onFailed(String errorCode, String errorMsg);
}
