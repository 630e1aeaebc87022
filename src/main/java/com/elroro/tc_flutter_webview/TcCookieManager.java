/*
 * Bridges a Flutter method channel to the process-wide cookie store with three calls: setCookie,
 * getCookies and clearCookies. The constructor registers the handler on the plugin's messenger, so
 * the plugin's messenger must already be set when this is built. Writes and clears reply only from
 * the cookie manager's async callback, after a flush, while reads reply at once.
 */
package com.elroro.tc_flutter_webview;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves the cookie channel on the plug-in's messenger over the process-wide
 * android.webkit.CookieManager, so the cookies are those every web view sends.
 */
class TcCookieManager implements MethodChannel.MethodCallHandler {

    private MethodChannel _channel;

    TcCookieManager(TcFlutterWebviewPlugin plugin) {
        _channel = new MethodChannel(plugin.messenger, "tc_flutter_webview_cookie_manager");
        _channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (methodCall.method.equals("setCookie")) {
            // Sets one cookie for the url; domain and path are optional attributes.
            String cookie = methodCall.argument("name") + "=" + methodCall.argument("value");
            if (methodCall.argument("domain") != null)
                cookie += "; Domain=" + methodCall.argument("domain");
            if (methodCall.argument("path") != null)
                cookie += "; Path=" + methodCall.argument("path");
            // The reply waits for the callback, and flush runs first so the cookie is persisted
            // before Dart sees the boolean outcome.
            cookieManager.setCookie((String) methodCall.argument("url"), cookie, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    CookieManager.getInstance().flush();
                    result.success(value);
                }
            });
        } else if (methodCall.method.equals("getCookies")) {
            // The cookies the url would be sent, as a list of {name, value}.
            List<HashMap<String, Object>> cookies = new ArrayList<>();
            String cookieHeader = cookieManager.getCookie((String) methodCall.argument("url"));
            // getCookie gives null when no cookie matches the url, which leaves the reply as an
            // empty list.
            if (cookieHeader != null) {
                for (String pair : cookieHeader.split(";")) {
                    // Limit 2 splits only at the first '=', so "a=b=c" becomes name "a" with value
                    // "b=c".
                    String[] nameValue = pair.trim().split("=", 2);
                    // An empty segment, for example after a trailing ";", yields an empty name and
                    // is skipped.
                    if (nameValue[0].isEmpty())
                        continue;
                    HashMap<String, Object> cookie = new HashMap<>();
                    cookie.put("name", nameValue[0]);
                    // A pair with no '=', such as "flag", is returned with the value "".
                    cookie.put("value", nameValue.length > 1 ? nameValue[1] : "");
                    cookies.add(cookie);
                }
            }
            result.success(cookies);
        } else if (methodCall.method.equals("clearCookies")) {
            // Removes every cookie for all urls, not just one, then flushes and replies with the
            // callback's boolean.
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    CookieManager.getInstance().flush();
                    result.success(value);
                }
            });
        } else {
            // Any other method name is reported to Dart as not implemented.
            result.notImplemented();
        }
    }
}
