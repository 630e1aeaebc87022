package com.elroro.tc_flutter_webview;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;

/**
 * Creates one TcFlutterWebView per platform view and keeps it, until it is disposed, keyed by the
 * decimal string of its id, so that plugin calls can find it.
 */
class TcFlutterWebViewFactory extends PlatformViewFactory {
    private MethodChannel _channel;
    public HashMap<String, TcFlutterWebView> flutterWebViews;

    public TcFlutterWebViewFactory(MethodChannel channel) {
        super(StandardMessageCodec.INSTANCE);
        _channel = channel;
        flutterWebViews = new HashMap<>();
    }

    @Override
    public PlatformView create(Context context, int id, Object creationParams) {
        System.out.println("println输入日志信息" + id);
        // Creation params decoded by StandardMessageCodec arrive here as a HashMap.
        HashMap args = (HashMap) creationParams;
        TcFlutterWebView flutterWebView = new TcFlutterWebView(context, id, _channel, TcFlutterWebviewHelp.getInstance().webViewDelegate) {
            @Override
            public void dispose() {
                super.dispose();
                // A disposed view leaves the map, so that it and its context are not kept.
                flutterWebViews.remove(String.valueOf(id), this);
            }
        };
        flutterWebView.initLoad(args);
        flutterWebViews.put(String.valueOf(id), flutterWebView);

        return flutterWebView;
    }
}
