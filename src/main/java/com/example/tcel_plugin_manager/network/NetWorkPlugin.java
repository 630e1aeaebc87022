/*
 * Serves one Flutter method channel, opened when the plugin attaches to an engine, by handing each
 * call to a helper in this package. Requests go to FlutterHttpUtil behind a MethodResultWrapper,
 * encryption and decryption go to EncryptAndEncodingUtils, and uploads go to the UploadUtil
 * singleton. Failures on the request and upload paths come back through result.success carrying a
 * failure map, not through result.error. Detaching from the engine and the activity callbacks do
 * nothing.
 */
package com.example.tcel_plugin_manager.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.HashMap;

/**
 * flutter 网络io操作管理者
 */
public class NetWorkPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private static final String pulgin = "com.velralio.app/network";

    /**
     * Engine binding kept from onAttachedToEngine; only its messenger is read.
     */
    private FlutterPluginBinding mRegistrar;

    /**
     * Network type codes run from -1 for unknown through 5 for 5G.
     */
    private final int NETWORK_TYPE_UNKNOWN = -1;

    private final int NETWORK_TYPE_NONE = 0;

    private final int NETWORK_TYPE_WIFI = 1;

    private final int NETWORK_TYPE_2G = 2;

    private final int NETWORK_TYPE_3G = 3;

    private final int NETWORK_TYPE_4G = 4;

    private final int NETWORK_TYPE_5G = 5;



    /**
     * Only request, encrypt, decrypt and upload are handled. Any other method name gets
     * notImplemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        //请求网络
        if ("request".equals(call.method)) {
            String apiName = (String) call.argument("path");
            HashMap reqData = (HashMap) call.argument("param");
            String methodType = (String) call.argument("method");
            // The value is unboxed, so timeOut must be present; it is given in seconds.
            int timeoutSecond = (int) call.argument("timeOut"); // *1000为毫秒

            HashMap customHeaders = (HashMap) call.argument("customHeader");

            Boolean useNewDomain = call.argument("useNewDomain") == null ? false : (Boolean) call.argument("useNewDomain");

            // An empty path or absent param ends the call here, answered as a failed request is.
            if (TextUtils.isEmpty(apiName) || reqData == null) {
                // The reply has the shape {"failure": {"errorMessage": ...}}.
                HashMap failure = new HashMap();
                failure.put("failure", Collections.singletonMap("errorMessage", "网络繁忙，请稍后再试"));
                result.success(failure);
                return;
            }

            // No reply is sent in this method; the wrapped Result travels to FlutterHttpUtil
            // together with the request.
            MethodResultWrapper wrapper = new MethodResultWrapper(result);

            FlutterHttpUtil flutterHttpUtil = new FlutterHttpUtil(wrapper);

            // Seconds become a millisecond string: a timeOut of 15 is passed on as "15000".
            flutterHttpUtil.flutterSigninNetworks(String.valueOf(timeoutSecond * 1000), reqData, apiName, methodType, customHeaders);

        }
        // 加密
        else if ("encrypt".equals(call.method)) {
            // Unlike decrypt, arguments are not null-checked here, so they must be present.
            result.success(EncryptAndEncodingUtils.encryptAndEncoding(call.arguments.toString()));
        }
        // 解密
        else if ("decrypt".equals(call.method)) {
            // Null arguments are answered with null.
            if (call.arguments != null) {
                result.success(EncryptAndEncodingUtils.decodingAndDecrypt(call.arguments.toString()));
            } else {
                result.success(null);
            }
        }
        // 上传
        else if ("upload".equals(call.method)) {
            handleUploadMethod(call, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * flutter提交
     * @param call
     * @param result
     */
    private void handleUploadMethod(MethodCall call, MethodChannel.Result result) {
        String path = (String) call.argument("path");
        Object data = call.argument("data");
        // Both callbacks reply with success; Dart tells them apart by the "success" or "failure"
        // key that UploadUtil puts in the JSON. UploadUtil calls back on the main looper, which is
        // where Flutter results must be sent.
        UploadUtil.getInstance().upload(path, data, new UploadUtil.UploadResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                result.success(jsonObject);
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                result.success(jsonObject);
            }
        });
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding registrar) {
        mRegistrar = registrar;
        MethodChannel channel = new MethodChannel(mRegistrar.getBinaryMessenger(), pulgin);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    /**
     * These activity lifecycle callbacks are left empty; nothing here holds an activity.
     */
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }
}
