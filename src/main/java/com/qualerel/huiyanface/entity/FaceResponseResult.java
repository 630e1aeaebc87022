package com.qualerel.huiyanface.entity;

public class FaceResponseResult extends FaceBaseResponse {
    public String codeString;   // 返回码，个位数，0：成功，1： 服务器返回错误码，-1：其他错误
    public String msg;  //返回信息描述
    public String orderNo;  //订单号
    public String bizSeqNo;  //用户序列号
    /**
     * The scores are kept as strings, so parse them before comparing against the 0 to 100 range.
     */
    public String liveRate;  //活体检测，个位数，0-100，数值越大活体检测要求超严格 非0值视为活体
    public String similarity;  //对比值，个位数，0-100，数值越大对比半分越高相似度越高
    public String occurredTime;  //此次订单发生时间
    public String transactionTime;  //此次订单传输耗时
    public String sdkVersion;  //sdk版本号
    public String trtcFlag;  //此次订单是否使用trtc 是 1 否 0
}
