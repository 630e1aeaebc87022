// Stand-in for the Tencent huiyan face SDK (not part of the app; the device SDK is not rebuilt here): the
// outcome of a face verification, either its scores and sign or an error.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

import com.tencent.cloud.huiyansdkface.facelight.net.model.result.RiskInfo;

public class WbFaceVerifyResult {
    private final boolean success;
    private final String orderNo, sign, liveRate, similarity;
    private final WbFaceError error;

    public WbFaceVerifyResult(String orderNo, String sign, String liveRate, String similarity) {
        this.success = true;
        this.orderNo = orderNo;
        this.sign = sign;
        this.liveRate = liveRate;
        this.similarity = similarity;
        this.error = null;
    }

    public WbFaceVerifyResult(WbFaceError error) {
        this.success = false;
        this.orderNo = this.sign = this.liveRate = this.similarity = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public WbFaceError getError() {
        return error;
    }

    public WbSimpleModeResult getSimpleModeResult() {
        return success ? new WbSimpleModeResult() : null;
    }

    public WbCusFaceVerifyResult getCusResult() {
        return success ? new WbCusFaceVerifyResult() : null;
    }

    public RiskInfo getRiskInfo() {
        return success ? new RiskInfo() : null;
    }
}
