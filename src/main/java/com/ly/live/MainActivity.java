package com.ly.live;

import com.example.flutter_face_recognize.FlutterFaceRecognizePlugin;
import com.example.flutter_take_photos_plugin.FlutterTakePhotosPlugin;
import com.example.flutter_tc_wx.FlutterTcWxPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's only screen: a Flutter activity with every plug-in of the app registered on its engine.
 */
public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new FlutterFaceRecognizePlugin());
        flutterEngine.getPlugins().add(new FlutterTakePhotosPlugin());
        flutterEngine.getPlugins().add(new FlutterTcWxPlugin());
    }
}
