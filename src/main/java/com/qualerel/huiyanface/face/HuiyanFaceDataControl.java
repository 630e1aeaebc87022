/*
 * Holds the userId and traceId that FaceHttpRequest.uploadIDInfo reads into each request, so both
 * must be set before an upload starts.
 */
package com.qualerel.huiyanface.face;

/**
 * 人脸业务的公共数据：登录 userId 与唯一 traceId，上传身份信息时带给服务端。
 */
public class HuiyanFaceDataControl {
    /**
     * Volatile, so a value set on one thread is seen by the OkHttp and main threads that read it
     * later.
     */
    private volatile String userId;
    private volatile String traceId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
