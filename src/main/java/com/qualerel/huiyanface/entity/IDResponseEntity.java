package com.qualerel.huiyanface.entity;

public class IDResponseEntity extends FaceBaseResponse {
    /**
     * code is a string, so compare it as text, not as a number.
     */
    public String code; // 0 表示 系统超时，请重试、1表示三要素查询失败：无照片失败、2表示参数配置错误、3表示三要素查询失败：核验不匹配
    public String msg;
    /**
     * data has no default, so check it for null before reading its fields.
     */
    public Data data;

    public static class Data{
        public String orderNo; //String 查询结果的订单号
        public String faceId; //String 人脸验证id、compareFaceString 腾讯点对点接口为faceId
        public String bizSeqNo; // String 验证比对流水号
        public String nonce; //String 腾讯nonce
        public String nonceTicket;//String 腾讯生成的ticket
        public String sign; //String 腾讯sign
        public String appId; //云控台appId, 用户中心在云控台开通人脸验证服务时获取参数
        public String appSign; //String 云控台appSign, 用户中心在云控台开通人脸验证服务时获取参数
        public String optimalDomain;    //String 优先域名, 调用optimalDomain去访问腾讯服务
    }
}
