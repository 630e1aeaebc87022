/*
 * Routes calls on one method channel to a single TcFlutterLocation: startLocated starts a location
 * request, authorizationStatus replies whether fine or coarse location is granted, and other names
 * get notImplemented.
 */
package com.elroro.tc_flutter_webview;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TcFlutterLocationPlugin implements MethodChannel.MethodCallHandler {

    private Context _applicationContext;

    private MethodChannel _channel;

    private TcFlutterLocation _location;

    public TcFlutterLocationPlugin(BinaryMessenger messenger, Context context) {
        super();
        _channel = new MethodChannel(messenger, "flutter.location.manager.channel");
        // The handler is registered in the constructor, so calls are served as soon as the object
        // exists.
        _channel.setMethodCallHandler(this);
        _applicationContext = context;
        _location = new TcFlutterLocation(context);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("startLocated")) {
            // locationAlert must be present, since unboxing a missing value throws; true asks for
            // permission when none is held.
            boolean requestPermissionIfNeed = (boolean) (methodCall.argument("locationAlert"));
            _location.getLocation(result, requestPermissionIfNeed);
        } else if (methodCall.method.equals("authorizationStatus")) {
            Boolean isGrant = _location.checkPermission();
            result.success(isGrant);
        } else {
            result.notImplemented();
        }
    }
}
