/*
 * Registers the plugin with a Flutter engine. It creates one method channel named
 * "flutter_take_photos_plugin", passes it to a view factory, and registers that factory under the
 * platform view type "flutter_take_photos_platformView_key".
 */
package com.example.flutter_take_photos_plugin;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/** FlutterTakePhotosPlugin */
public class FlutterTakePhotosPlugin implements FlutterPlugin {

  private MethodChannel channel;
  private TcPhotoViewFactory _photoViewFactory;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_take_photos_plugin");
    // Every view the factory builds installs itself as the handler of this one channel.
    _photoViewFactory = new TcPhotoViewFactory(channel);

    flutterPluginBinding
      .getPlatformViewRegistry()
      .registerViewFactory("flutter_take_photos_platformView_key", _photoViewFactory);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Clearing the handler detaches whichever view last claimed the channel.
    channel.setMethodCallHandler(null);
  }
}
