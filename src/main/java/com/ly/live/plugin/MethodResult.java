package com.ly.live.plugin;

import android.content.Context;

import com.example.flutter_tc_wx.FlutterTcWxPluginHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's own channel "com.ly.live/plugin". weiXinPay sends the PayReq the Dart side gives to WeChat,
 * through the API of the app id that initWxConfig set, and keeps the call's Result until
 * WXPayEntryActivity answers it with WeChat's outcome.
 */
public class MethodResult implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /** The pending weiXinPay call; a newer payment replaces it. */
    public static MethodChannel.Result mWeiXinPayResult;

    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.ly.live/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"weiXinPay".equals(call.method)) {
            result.notImplemented();
            return;
        }
        PayReq req = new PayReq();
        req.appId = call.argument("appId");
        req.partnerId = call.argument("partnerId");
        req.prepayId = call.argument("prepayId");
        req.packageValue = call.argument("packageValue");
        req.nonceStr = call.argument("nonceStr");
        req.timeStamp = call.argument("timeStamp");
        req.sign = call.argument("sign");
        mWeiXinPayResult = result;
        // WeChat missing, or the request incomplete: no answer will come, so the call fails now.
        if (!WXAPIFactory.createWXAPI(context, FlutterTcWxPluginHelper.getInstance().APP_ID).sendReq(req)) {
            mWeiXinPayResult = null;
            result.error("PAY_NOT_SENT", "微信支付未能发起", null);
        }
    }
}
