package com.example.tcel_plugin_manager.network;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/**
 * A MethodChannel.Result that hands each reply to the wrapped result on the main thread, so replies
 * made on a network thread reach Flutter where it expects them.
 */
public class MethodResultWrapper implements MethodChannel.Result {

    private final MethodChannel.Result methodResult;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public MethodResultWrapper(MethodChannel.Result result) {
        methodResult = result;
    }

    @Override
    public void success(final Object result) {
        handler.post(() -> methodResult.success(result));
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
        handler.post(() -> methodResult.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        handler.post(methodResult::notImplemented);
    }
}
