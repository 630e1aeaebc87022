/*
 * Connects a Flutter method channel named "flutter_tc_wx" to the WeChat OpenSDK for login and
 * install checks. initWxConfig stores the app id and secret in the shared FlutterTcWxPluginHelper
 * singleton, then creates and registers the IWXAPI kept in the api field. startWxLogin stores the
 * pending Result in that helper and sends an auth request, so the reply comes later from the
 * helper's gotWxCode, wxLoginFail or wxLoginCancel. The API and the toast use the activity
 * captured in onAttachedToActivity, so that callback must run before initWxConfig or a failing
 * login.
 */
package com.example.flutter_tc_wx;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class FlutterTcWxPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
  private MethodChannel channel;
  private Context context;
  private IWXAPI api;
  private Activity activity;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_tc_wx");
    channel.setMethodCallHandler(this);
    this.context = flutterPluginBinding.getApplicationContext();
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    if (call.method.equals("initWxConfig")) {
      FlutterTcWxPluginHelper.getInstance().APP_ID = call.argument("appId");
      FlutterTcWxPluginHelper.getInstance().APP_SECRET = call.argument("appSecret");
      // Builds the API from the activity field, not the application context. Calling initWxConfig
      // again replaces the earlier api instance.
      api = WXAPIFactory.createWXAPI(activity, FlutterTcWxPluginHelper.getInstance().APP_ID);
      // Replies with registerApp's boolean, so Dart learns whether registration with WeChat
      // succeeded.
      result.success(api.registerApp(FlutterTcWxPluginHelper.getInstance().APP_ID));
    } else if (call.method.equals("startWxLogin")) {
      // If initWxConfig has not run yet, the login fails at once.
      if (api == null) {
        FlutterTcWxPluginHelper.getInstance().wxLoginResult = result;
        FlutterTcWxPluginHelper.getInstance().wxLoginFail();
        return;
      }
      // When WeChat is missing, a toast is shown and the login fails at once.
      if (!api.isWXAppInstalled()) {
        Toast.makeText(activity, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        FlutterTcWxPluginHelper.getInstance().wxLoginResult = result;
        FlutterTcWxPluginHelper.getInstance().wxLoginFail();
      } else {
        // The Result must be stored before sendReq because the answer arrives asynchronously
        // through the helper, not from this call. It replaces any Result still stored there.
        FlutterTcWxPluginHelper.getInstance().wxLoginResult = result;
        final SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for user-info authorization. The helper hands the returned code back to Dart
        // under "code".
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
      }
    } else if (call.method.equals("isWeChatInstalled")) {
      // Before initWxConfig there is no API yet; one without an app id tells whether WeChat is
      // installed as well.
      if (api == null) {
        // Uses the application context from onAttachedToEngine, so this branch does not need an
        // attached activity.
        result.success(WXAPIFactory.createWXAPI(context, null).isWXAppInstalled());
        return;
      }
      result.success(api.isWXAppInstalled());
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Only unhooks the handler. The channel, api and activity fields keep their values.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    // The detach and reattach callbacks below are empty, so this field keeps the last activity
    // until the next attach.
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {}

  @Override
  public void onDetachedFromActivityForConfigChanges() {}

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {}
}
