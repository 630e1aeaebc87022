package com.qualerel.huiyanface.entity;

public class IDRequestEntity extends FaceBaseRequest {
    /**
     * This defaults to the blacklist channel; assign "202" for risk control.
     */
    public String channel = "201";  // string 是 付款来源（黑名单、风控名单）用于风控系统辨别请求来源
    //        201黑名单, 202风控 eg："201"
    public String actionTime;   // 字段不必须 不做时间限制 yyyyMMdd时间格式 eg："20210217"
    public String product;  //       String  是   业务名称（可用于 后台日志区别） eg：huiyanface
    public String traceid;  //       String  是 用户id 可自定义 eg：T20210220123456
    public String productLabeling;  //       String  是   登录用户 userId eg：T20210220123456
    public String action;   //	    String      是   负责验证 腾讯云接口操作方式  eg：faceAuth/getVerificationStatus
    public String businessType; // String      是   接入业务的项目标识(在华北、用户中心及回调单独开通) eg：101  想要走华北需添加华北给的businessType值
    /**
     * Identity fields go in this nested object, not at the top level, and it stays null unless
     * assigned.
     */
    public ServiceParameters serviceParameters; // object  是   服务参数（请求内容）

    public static class ServiceParameters{
        public String idNo;             // String  是   用户身份证号码
        public String userName;         // String  是   用户姓名 eg:姓名
        public String userUniqueCode;   // String 是    用户唯一标识 eg：T20210220123456
    }
}
