/*
 * Gives the app one process-wide entry point for face verification. Each call is forwarded to one
 * of three collaborators built once in the private constructor: an HTTP requester for identity
 * upload and result queries, a data holder for user and trace ids, and an SDK controller for
 * initialisation and callbacks. The null checks before each delegation never fail after
 * construction, because all three fields are final and assigned there.
 */
package com.qualerel.huiyanface;

import android.app.Activity;

import com.qualerel.huiyanface.face.HuiyanFaceDataControl;
import com.qualerel.huiyanface.face.HuiyanFaceSDKControl;
import com.qualerel.huiyanface.face.OnIDDataListener;
import com.qualerel.huiyanface.face.OnIDResultListener;
import com.qualerel.huiyanface.https.FaceHttpRequest;
import com.qualerel.huiyanface.setting.HuiyanFaceSetting;

public class HuiyanFaceManager {

    /**
     * volatile makes the fully constructed instance visible to other threads once the
     * double-checked lock publishes it.
     */
    private volatile static HuiyanFaceManager INSTANCE;

    private final FaceHttpRequest mFaceHttpRequest;

    private final HuiyanFaceDataControl mFaceDataControl;

    private final HuiyanFaceSDKControl mHuiyanFaceSDKControl;

    public static HuiyanFaceManager getInstance() {
        // The unsynchronised check skips locking once the instance exists; the second check inside
        // the lock stops two racing threads from each building one.
        if (INSTANCE == null) {
            synchronized (HuiyanFaceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HuiyanFaceManager();
                }
            }
        }
        return INSTANCE;
    }

    private HuiyanFaceManager() {
        mFaceHttpRequest = new FaceHttpRequest();
        mFaceDataControl = new HuiyanFaceDataControl();
        mHuiyanFaceSDKControl = new HuiyanFaceSDKControl();
    }

    /**
     * 初始化参数
     * @param userId 登录信息 userId
     * @param traceId 需要传入的Id 保持唯一
     */
    public void init(String userId, String traceId) {
        // Only stores the ids; nothing here validates them or requires them before the other
        // calls.
        if (mFaceDataControl != null) {
            mFaceDataControl.setUserId(userId);
            mFaceDataControl.setTraceId(traceId);
        }
    }

    /**
     * 初始化SDK
     * @param huiyanFaceSetting SDK 配置
     * @param callback 结果回调
     */
    public void initSDK(Activity activity, HuiyanFaceSetting huiyanFaceSetting, OnHuiyanSDKCallback callback) {
        if (mHuiyanFaceSDKControl != null) {
            mHuiyanFaceSDKControl.initSDK(activity, huiyanFaceSetting, callback);
        }
    }

    /**
     * The arguments are forwarded unchanged to the HTTP requester, together with the listener.
     */
    public void uploadIDInfo(final String userName,
                             final String idNo,
                             final String userUniqueCode,
                             final String businessType,
                             final OnIDDataListener onIDDataListener) {
        if (mFaceHttpRequest != null) {
            mFaceHttpRequest.uploadIDInfo(userName, idNo, userUniqueCode, businessType, onIDDataListener);
        }
    }

    public void requestFaceResult(final String orderNo,
                                  final OnIDResultListener onIDResultListener) {
        if (mFaceHttpRequest != null) {
            mFaceHttpRequest.requestFaceResult(orderNo, onIDResultListener);
        }
    }

    public void addOnHuiyanSDKCallback(OnHuiyanSDKCallback callback){
        if (mHuiyanFaceSDKControl != null) {
            mHuiyanFaceSDKControl.addOnHuiyanSDKCallback(callback);
        }
    }

    public void removeOnHuiyanSDKCallback(OnHuiyanSDKCallback callback){
        if (mHuiyanFaceSDKControl != null) {
            mHuiyanFaceSDKControl.removeOnHuiyanSDKCallback(callback);
        }
    }

    /**
     * Returns the shared holder, so the ids set through init are visible to whoever reads it.
     */
    public HuiyanFaceDataControl getFaceDataControl(){
        return mFaceDataControl;
    }

}
