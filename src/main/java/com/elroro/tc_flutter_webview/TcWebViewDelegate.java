package com.elroro.tc_flutter_webview;

import android.app.Activity;

/**
 * The app's side of the plug-in: the activity that permission prompts and the file chooser are
 * started from. Set on TcFlutterWebviewHelp by the activity that hosts the Flutter engine.
 */
public interface TcWebViewDelegate {
    Activity getActivity();
}
