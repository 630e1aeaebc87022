/*
 * Hosts the Flutter UI and lets plug-ins reach the activity. configureFlutterEngine registers the
 * plug-ins and sets this activity as the webview helper's delegate, and permission and activity
 * results are forwarded to listeners kept in TcFlutterWebviewHelp. onCreate shows the privacy
 * dialog, and PrivacyConsent calls onConsentGiven once consent is given, now or before, which
 * starts the update check.
 */
package com.ly.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.tc_flutter_webview.ActivityResultListener;
import com.elroro.tc_flutter_webview.TcFlutterWebviewHelp;
import com.elroro.tc_flutter_webview.TcFlutterWebviewPlugin;
import com.elroro.tc_flutter_webview.TcPermissionsResultListener;
import com.elroro.tc_flutter_webview.TcWebViewDelegate;
import com.example.flutter_face_recognize.FlutterFaceRecognizePlugin;
import com.example.flutter_take_photos_plugin.FlutterTakePhotosPlugin;
import com.example.flutter_tc_wx.FlutterTcWxPlugin;
import com.example.tcel_plugin_manager.network.NetWorkPlugin;
import com.fenvadex.hegui.plugin.PermissionManagerPlugin;
import com.fenvadex.tct.hegui.HeGuiService;
import com.ly.live.plugin.MethodResult;
import com.ly.updatebooster.UpdateSdk;

import java.util.ArrayList;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's only screen: a Flutter activity with every plug-in of the app registered on its engine.
 */
public class MainActivity extends FlutterActivity implements TcWebViewDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown after super.onCreate so the activity is ready to serve as the dialog's context;
        // the update check waits for the consent listener instead of starting here.
        PrivacyConsent.show(this);
    }

    /** Starts what may only run once the user has agreed to the privacy policy. */
    void onConsentGiven() {
        // Asks for the newest version of this package; it runs only after agreement.
        new UpdateSdk(this).getLatestVersionApp(getPackageName());
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The webview plug-in starts its file chooser from this delegate's activity, as
        // TcWebViewChromeClient shows.
        TcFlutterWebviewHelp.getInstance().webViewDelegate = this;
        flutterEngine.getPlugins().add(new FlutterFaceRecognizePlugin());
        flutterEngine.getPlugins().add(new FlutterTakePhotosPlugin());
        flutterEngine.getPlugins().add(new FlutterTcWxPlugin());
        flutterEngine.getPlugins().add(new PermissionManagerPlugin());
        flutterEngine.getPlugins().add(new TcFlutterWebviewPlugin());
        flutterEngine.getPlugins().add(new MethodResult());
        flutterEngine.getPlugins().add(new NetWorkPlugin());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // HeGuiService gets each permission result too, before the webview listeners.
        HeGuiService.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A copy: listeners remove themselves when they take their result.
        for (TcPermissionsResultListener listener : new ArrayList<>(TcFlutterWebviewHelp.getInstance().permissionsResultListeners))
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Iterates a copy because a listener such as TcWebViewChromeClient removes itself from the
        // list inside onActivityResult; each listener checks the request code itself.
        for (ActivityResultListener listener : new ArrayList<>(TcFlutterWebviewHelp.getInstance().activityResultListeners))
            listener.onActivityResult(requestCode, resultCode, data);
    }
}
