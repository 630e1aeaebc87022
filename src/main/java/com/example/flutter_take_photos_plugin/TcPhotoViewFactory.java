/*
 * Builds a new TcPhotoView for each platform view request. Creation arguments are decoded with the
 * standard message codec, and every view gets the single channel held here.
 */
package com.example.flutter_take_photos_plugin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;

class TcPhotoViewFactory extends PlatformViewFactory {
    private MethodChannel _channel;

    public TcPhotoViewFactory(MethodChannel channel) {
        super(StandardMessageCodec.INSTANCE);
        this._channel = channel;
    }

    @NonNull
    @Override
    public PlatformView create(@NonNull Context context, int id, @Nullable Object args) {
        // Null arguments pass through as null params, and the shown TcPhotoView constructor does
        // not read params.
        HashMap<String, Object> params = (HashMap<String, Object>)args;
        return new TcPhotoView(context, params, _channel);
    }
}
