// Stand-in for the Tencent huiyan face SDK (not part of the app; the device SDK is not rebuilt here): the keys
// and values of the Bundle handed to initSdk.
package com.tencent.cloud.huiyansdkface.facelight.api;

public class WbCloudFaceContant {
    public static final String INPUT_DATA = "inputData";
    public static final String LANGUAGE = "language";
    public static final String SHOW_SUCCESS_PAGE = "showSuccessPage";
    public static final String SHOW_FAIL_PAGE = "showFailPage";
    public static final String COLOR_MODE = "colorMode";
    public static final String COMPARE_TYPE = "compareType";
    public static final String VIDEO_UPLOAD = "videoUpload";
    public static final String PLAY_VOICE = "playVoice";
    public static final String ID_CARD = "idCard";
    public static final String NONE = "none";
}
