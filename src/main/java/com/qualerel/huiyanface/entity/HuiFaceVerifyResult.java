/*
 * Plain holder for one face liveness verification outcome, pairing string scores, a signature and
 * an order number with the vendor SDK's result objects and risk info.
 */
package com.qualerel.huiyanface.entity;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbCusFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbSimpleModeResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.RiskInfo;

/**
 * 人脸活体 验证结果
 */
public class HuiFaceVerifyResult {
    /**
     * Scores are kept as strings.
     */
    public String liveRate;
    public String similarity;
    public String sign;
    public String orderNo;
    public String userImageString;  // bestImage 照片的base64
    public WbSimpleModeResult simpleModeResult; // 腾讯sdk 返回实体类
    public WbCusFaceVerifyResult cusResult;
    public RiskInfo riskInfo;   // 风险认证
}
