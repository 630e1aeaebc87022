/*
 * Immutable options for one verification run, read by HuiyanFaceSDKControl.initSDK into the SDK's
 * Bundle. The builder collects values through chained setters, starting from defaults, and build()
 * copies them into final fields. A built setting never changes afterwards. A builder can be
 * changed and built again to make a further, independent setting.
 */
package com.qualerel.huiyanface.setting;

/**
 * 慧眼人脸 SDK 配置：七个必传值由 HuiyanSettingBuilder 的构造传入，其余为页面与比对选项。
 */
public class HuiyanFaceSetting {
    /**
     * Final and set only by the private constructor, so no getter result can change after build().
     */
    private final String licence;
    private final String faceId;
    private final String orderNo;
    private final String appId;
    private final String nonce;
    private final String userId;
    private final String sign;
    private final String language;
    private final boolean showFail;
    private final boolean showSuccess;
    private final String color;
    private final String compareType;
    private final boolean recordVideo;
    private final boolean playVoice;

    /**
     * Only build() can call this. Values are copied without checks, so null strings reach the
     * Bundle unchanged.
     */
    private HuiyanFaceSetting(HuiyanSettingBuilder builder) {
        licence = builder.licence;
        faceId = builder.faceId;
        orderNo = builder.orderNo;
        appId = builder.appId;
        nonce = builder.nonce;
        userId = builder.userId;
        sign = builder.sign;
        language = builder.language;
        showFail = builder.showFail;
        showSuccess = builder.showSuccess;
        color = builder.color;
        compareType = builder.compareType;
        recordVideo = builder.recordVideo;
        playVoice = builder.playVoice;
    }

    public String getLicence() {
        return licence;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppId() {
        return appId;
    }

    public String getNonce() {
        return nonce;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isShowFail() {
        return showFail;
    }

    public boolean isShowSuccess() {
        return showSuccess;
    }

    public String getColor() {
        return color;
    }

    public String getCompareType() {
        return compareType;
    }

    public boolean isRecordVideo() {
        return recordVideo;
    }

    public boolean isPlayVoice() {
        return playVoice;
    }

    /**
     * Each setter returns the builder for chaining, e.g. new
     * HuiyanSettingBuilder(...).setColor("white").setPlayVoice(true).build().
     */
    public static class HuiyanSettingBuilder {
        /**
         * Final with no setters, so these seven can only come from the constructor.
         */
        private final String licence;
        private final String faceId;
        private final String orderNo;
        private final String appId;
        private final String nonce;
        private final String userId;
        private final String sign;
        private String language = "WBFaceVerifyLanguage_zh_cn"; // 页面语言
        private boolean showFail = true;        // 是否展示失败页
        private boolean showSuccess = true;     // 是否展示成功页
        private String color = "black";         // 页面主题 black / white
        private String compareType = "idCard";  // 比对类型 idCard 权威库比对 / none 仅活体
        private boolean recordVideo = false;    // 是否录制视频
        private boolean playVoice = false;      // 是否播放语音提示

        /**
         * @param licence 腾讯 keyLicence
         * @param faceId  上传身份信息后返回的 faceId
         * @param orderNo 订单号
         * @param appId   云控台 appId
         * @param nonce   腾讯 nonce
         * @param userId  用户唯一标识
         * @param sign    腾讯 sign
         */
        public HuiyanSettingBuilder(String licence, String faceId, String orderNo, String appId,
                                    String nonce, String userId, String sign) {
            // Stored as given; there is no null or empty check here or in build().
            this.licence = licence;
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
        }

        /**
         * The language value is not checked against any list and goes unchanged to the LANGUAGE
         * key.
         */
        public HuiyanSettingBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public HuiyanSettingBuilder setShowFail(boolean showFail) {
            this.showFail = showFail;
            return this;
        }

        public HuiyanSettingBuilder setShowSuccess(boolean showSuccess) {
            this.showSuccess = showSuccess;
            return this;
        }

        public HuiyanSettingBuilder setColor(String color) {
            this.color = color;
            return this;
        }

        /**
         * Any string is accepted and passed unchanged to the COMPARE_TYPE key.
         */
        public HuiyanSettingBuilder setCompareType(String compareType) {
            this.compareType = compareType;
            return this;
        }

        public HuiyanSettingBuilder setRecordVideo(boolean recordVideo) {
            this.recordVideo = recordVideo;
            return this;
        }

        public HuiyanSettingBuilder setPlayVoice(boolean playVoice) {
            this.playVoice = playVoice;
            return this;
        }

        /**
         * Each call makes a new setting from the builder's current values; settings built earlier
         * keep their own copies.
         */
        public HuiyanFaceSetting build() {
            return new HuiyanFaceSetting(this);
        }
    }
}
