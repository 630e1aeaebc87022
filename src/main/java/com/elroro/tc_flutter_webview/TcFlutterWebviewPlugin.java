/*
 * Flutter plugin entry point that connects Dart to the native web views. On engine attach it
 * creates the "tc_flutter_webview" channel, registers the view factory under its view type and
 * sets up cookie and location helpers. Every incoming call except cleanLocalStorage carries an
 * "id" that is looked up in the factory's map, and the call is then forwarded to that
 * TcFlutterWebView. Results go back through the MethodChannel.Result, and views send their own
 * events back over the same channel.
 */
package com.elroro.tc_flutter_webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class TcFlutterWebviewPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Static so code outside a plugin instance can reach them; one takes a single Uri, the other
     * an array of Uris.
     */
    public static ValueCallback<Uri> filePathCallbackLegacy;
    public static ValueCallback<Uri[]> filePathCallback;

    private MethodChannel channel;
    private TcFlutterWebViewFactory flutterWebViewFactory;
    private TcCookieManager cookieManager;
    private TcFlutterLocationPlugin locationPlugin;

    public Context applicationContext;
    public BinaryMessenger messenger;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        applicationContext = flutterPluginBinding.getApplicationContext();
        messenger = flutterPluginBinding.getBinaryMessenger();
        // The channel name must match the Dart side, and the same channel carries both these calls
        // and the views' outgoing events.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "tc_flutter_webview");
        channel.setMethodCallHandler(this);

        flutterWebViewFactory = new TcFlutterWebViewFactory(channel);
        // Dart must create its platform views with this exact view type string, or this factory is
        // never used.
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(
                "tctwebview_platformView_tag", flutterWebViewFactory);

        cookieManager = new TcCookieManager(this);

        // 定位功能初始化
        locationPlugin = new TcFlutterLocationPlugin(messenger, applicationContext);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {

        // Handled before the id lookup because it needs no view. It clears web storage for every
        // WebView in the process.
        if(methodCall.method.equals("cleanLocalStorage")) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
                WebStorage.getInstance().deleteAllData();
            result.success(true);
            return;
        }

        // The id is turned into a decimal string to match the factory's keys. An unknown or
        // disposed id yields null.
        TcFlutterWebView flutterWebView = findFlutterWebView((Integer)methodCall.argument("id"));

        if(methodCall.method.equals("canGoBack")) {
            result.success(flutterWebView.canGoBack());
        }
        else if(methodCall.method.equals("canGoForward")) {
            result.success(flutterWebView.canGoForward());
        }
        else if(methodCall.method.equals("goBack")) {
            flutterWebView.goBack();
            result.success(true);
        }
        else if(methodCall.method.equals("goForward")) {
            flutterWebView.goForward();
            result.success(true);
        }
        else if(methodCall.method.equals("reload")) {
            flutterWebView.reload();
            result.success(true);
        }

        else if(methodCall.method.equals("isLoading")) {
            result.success(flutterWebView.isLoading());
        }
        else if(methodCall.method.equals("stopLoading")) {
            flutterWebView.stopLoading();
            result.success(true);
        }
        else if(methodCall.method.equals("getUrl")) {
            result.success(flutterWebView.getUrl());
        }
        else if(methodCall.method.equals("getTitle")) {
            result.success(flutterWebView.getTitle());
        }
        else if(methodCall.method.equals("getProgress")) {
            result.success(flutterWebView.getProgress());
        }
        else if(methodCall.method.equals("loadUrl")) {
            flutterWebView.loadUrl((HashMap)methodCall.arguments);
            result.success(true);
        }
        else if(methodCall.method.equals("evaluateJavascript")) {
            // The reply is sent only when the script finishes. The result is the JSON-encoded
            // value string, wrapped in a map under "value".
            flutterWebView.evaluateJavascript((String) methodCall.argument("source"), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    HashMap<String, Object> arguments = new HashMap<String, Object>();
                    arguments.put("value", value);
                    result.success(arguments);
                }
            });
        }
        else if(methodCall.method.equals("clearCache")) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
                flutterWebView.clearCache();
            result.success(true);
        }
        else if(methodCall.method.equals("clearFocus")) {
            flutterWebView.clearFocus();
            result.success(true);
        }
        else if(methodCall.method.equals("getZoomScale")) {
            result.success(flutterWebView.getScale());
        }
        else if(methodCall.method.equals("zoomBy")) {
            double zoomFactor = (Double) methodCall.argument("zoomFactor");
            // The factor is converted to a percentage and truncated: 1.5 gives 150 and 1.234 gives
            // 123. The value is applied through setInitialScale.
            flutterWebView.setInitialScale(new Double(zoomFactor * 100).intValue());
            result.success(true);
        }
        else if(methodCall.method.equals("getUserAgent")) {
            result.success(flutterWebView.getUserAgent());
        }
        else if(methodCall.method.equals("setUserAgent")) {
            flutterWebView.setUserAgent((String) methodCall.argument("userAgent"));
            result.success(true);
        }
        else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only the call handler is removed; the factory map and any views it still holds are left
        // as they are.
        channel.setMethodCallHandler(null);
    }

    TcFlutterWebView findFlutterWebView(int id) {
        // Uses the same String.valueOf key that the factory used when it stored the view.
        return flutterWebViewFactory.flutterWebViews.get(String.valueOf(id));
    }
}
