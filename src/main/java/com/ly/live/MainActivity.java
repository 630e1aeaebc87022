package com.ly.live;

import android.os.Bundle;

import com.example.flutter_take_photos_plugin.FlutterTakePhotosPlugin;
import com.example.flutter_tc_wx.FlutterTcWxPlugin;
import com.fenvadex.hegui.plugin.PermissionManagerPlugin;
import com.fenvadex.tct.hegui.HeGuiService;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's only screen: a Flutter activity with every plug-in of the app registered on its engine.
 */
public class MainActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyConsent.show(this);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new FlutterTakePhotosPlugin());
        flutterEngine.getPlugins().add(new FlutterTcWxPlugin());
        flutterEngine.getPlugins().add(new PermissionManagerPlugin());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HeGuiService.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
