/*
 * Bridges a Flutter method channel to a face-verification SDK. A "startFaceAuth" call's map of
 * string arguments is packed into an SDK settings object, which goes with the current Activity to
 * the SDK's init. The call's Result is held in a field until the shared SDK callback answers it:
 * on success with the live rate and similarity, on failure with the error code and message. The
 * field is then cleared. The Activity field tracks the activity lifecycle callbacks and is null
 * between a detach and the next attach. Any other method name gets notImplemented.
 */
package com.example.flutter_face_recognize;

import android.app.Activity;
import android.util.Log;

import com.qualerel.huiyanface.HuiyanFaceManager;
import com.qualerel.huiyanface.OnHuiyanSDKCallback;
import com.qualerel.huiyanface.entity.HuiFaceVerifyResult;
import com.qualerel.huiyanface.setting.HuiyanFaceSetting;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterFaceRecognizePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
  /**
   * Log tag for every message written by the SDK callback below.
   */
  private String TAG = "HuiyanFaceManager";

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  private Activity mActivity;
  /**
   * Result of the pending startFaceAuth call, set in onMethodCall and replied to and nulled by the
   * callback; a new call replaces whatever Result was held.
   */
  private MethodChannel.Result mFlutterResult;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // The Dart side must open a channel with exactly this name, or its calls never reach this
    // handler.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.ly.plugin/face_recognize");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("startFaceAuth")) {
      // Stored before the SDK starts, because the reply comes later through the callback and not
      // from this method.
      mFlutterResult = result;
      // A non-map argument fails this cast, null arguments fail on the first get, and a missing
      // key passes null on to the settings builder.
      Map authInfo = (Map) call.arguments();
      String userUniqueCode = (String) authInfo.get("userUniqueCode");
      String faceId = (String) authInfo.get("faceId");
      String sign = (String) authInfo.get("sign");
      String appid = (String) authInfo.get("appid");
      String orderNo = (String) authInfo.get("orderNo");
      String nonce = (String) authInfo.get("nonce");
      String licence = (String) authInfo.get("licence");
      // Argument order differs from the order the keys are read: licence comes first and
      // userUniqueCode is passed as the uid.
      openCloudFaceService(licence, userUniqueCode, sign, faceId, appid, orderNo, nonce, result);
    } else {
      result.notImplemented();
    }
  }

  /**
   * 开启人脸识别服务
   */
  public void openCloudFaceService(
          String licence,
          String uid,
          String sign,
          String faceId,
          String appid,
          String orderNo,
          String nonce,
          MethodChannel.Result result) {

    // The builder takes licence, faceId, orderNo, appid, nonce, uid, sign, which is not this
    // method's parameter order, so keep the two aligned when changing either.
    HuiyanFaceSetting mHuiyanFaceSetting = new HuiyanFaceSetting.HuiyanSettingBuilder(licence, faceId, orderNo, appid, nonce, uid, sign)
            .setLanguage("WBFaceVerifyLanguage_zh_cn")
            .setShowFail(false)
            .setShowSuccess(false)
            .setColor("white")
            .setCompareType("idCard")
            .setRecordVideo(false)
            .setPlayVoice(false)
            .build();

    // Uses the Activity last attached or reattached; it is cleared on detach.
    HuiyanFaceManager.getInstance().initSDK(mActivity, mHuiyanFaceSetting, mOnHuiyanSDKCallback);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    // This Activity is the one initSDK receives on the next startFaceAuth.
    mActivity = binding.getActivity();
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Removing the handler stops further Dart calls from reaching this instance.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // Until reattach, a startFaceAuth call hands initSDK a null Activity.
    mActivity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    mActivity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    mActivity = null;
  }

  /**
   * One callback instance serves every initSDK call, so it replies through the shared
   * mFlutterResult field rather than a per-call Result.
   */
  private OnHuiyanSDKCallback mOnHuiyanSDKCallback = new OnHuiyanSDKCallback() {
    @Override
    public void onInitSDKSuccess() {
      // Init success only logs; the Flutter call stays pending until onSuccess or onFailed.
      Log.d(TAG, "onInitSDKSuccess ");
    }

    @Override
    public void onSuccess(HuiFaceVerifyResult huiFaceVerifyResult) {
      Log.d(TAG, "onSuccess ");
      Map resultMap = new HashMap();
      // "success" is the string "1" or "0", not a boolean, so the Dart side must compare strings.
      resultMap.put("success", "1");
      resultMap.put("desc", "识别成功");
      resultMap.put("liveRate", huiFaceVerifyResult.liveRate);
      resultMap.put("similarity", huiFaceVerifyResult.similarity);
      // The null check and clearing mean only the first outcome after a call is sent, since a
      // Flutter Result may not be replied to twice.
      if (mFlutterResult != null) {
        mFlutterResult.success(resultMap);
        mFlutterResult = null;
      }
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
      Log.d(TAG, "onFailed ");
      Map resultMap = new HashMap();
      resultMap.put("success", "0");
      resultMap.put("desc", "识别失败");
      resultMap.put("sign", "sign");
      // Code and message are joined into one string, e.g. code "E1" and message "timeout" give
      // "errorCode E1 errorMessage timeout".
      resultMap.put("error", "errorCode " + errorCode + " errorMessage " + errorMessage);

      Log.d(TAG, "errorCode " + errorCode + " errorMessage " + errorMessage);
      if (mFlutterResult != null) {
        // Failures are also sent through success, not error, so Dart sees no exception and must
        // check the "success" field.
        mFlutterResult.success(resultMap);
        mFlutterResult = null;
      }
    }
  };
}
