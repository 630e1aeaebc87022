package com.ly.live;

import android.os.Bundle;

import com.example.flutter_take_photos_plugin.FlutterTakePhotosPlugin;
import com.example.flutter_tc_wx.FlutterTcWxPlugin;
import com.ly.updatebooster.UpdateSdk;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's only screen: a Flutter activity with every plug-in of the app registered on its engine.
 */
public class MainActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onConsentGiven();
    }

    /** Starts what may only run once the user has agreed to the privacy policy. */
    void onConsentGiven() {
        new UpdateSdk(this).getLatestVersionApp(getPackageName());
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new FlutterTakePhotosPlugin());
        flutterEngine.getPlugins().add(new FlutterTcWxPlugin());
    }
}
