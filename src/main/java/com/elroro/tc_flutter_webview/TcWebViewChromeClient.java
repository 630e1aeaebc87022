package com.elroro.tc_flutter_webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * Chrome client of one TcFlutterWebView: sends load progress to Dart when the view was created
 * with hasOnProgressChanged, and runs the page's file chooser through the host activity. The
 * pending chooser callback is kept in TcFlutterWebviewPlugin and answered from the activity result.
 */
class TcWebViewChromeClient extends WebChromeClient implements ActivityResultListener {

    private static final int FILE_CHOOSER_REQUEST_CODE = 101;

    public boolean isSendProgress = false;

    private MethodChannel _channel;
    private int _id;

    TcWebViewChromeClient(MethodChannel channel, int id) {
        _channel = channel;
        _id = id;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (isSendProgress) {
            HashMap<String, Object> arguments = new HashMap<String, Object>();
            arguments.put("value", newProgress);
            arguments.put("id", _id);
            _channel.invokeMethod("onProgressChanged", arguments);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        TcFlutterWebviewPlugin.filePathCallback = filePathCallback;
        if (startFileChooser(fileChooserParams.createIntent()))
            return true;
        TcFlutterWebviewPlugin.filePathCallback = null;
        return false;
    }

    /**
     * The file chooser of WebViews before Android 5, called by name.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        TcFlutterWebviewPlugin.filePathCallbackLegacy = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        if (!startFileChooser(intent)) {
            TcFlutterWebviewPlugin.filePathCallbackLegacy = null;
            uploadMsg.onReceiveValue(null);
        }
    }

    private boolean startFileChooser(Intent intent) {
        try {
            TcFlutterWebviewHelp.getInstance().webViewDelegate.getActivity()
                    .startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        // Removed again in onActivityResult, as TcFlutterLocation does with permission results.
        TcFlutterWebviewHelp.getInstance().activityResultListeners.add(this);
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE)
            return false;
        TcFlutterWebviewHelp.getInstance().activityResultListeners.remove(this);
        // A cancelled or empty pick answers null, which the page takes as no file chosen.
        Uri uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        if (TcFlutterWebviewPlugin.filePathCallback != null) {
            TcFlutterWebviewPlugin.filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            TcFlutterWebviewPlugin.filePathCallback = null;
        }
        if (TcFlutterWebviewPlugin.filePathCallbackLegacy != null) {
            TcFlutterWebviewPlugin.filePathCallbackLegacy.onReceiveValue(uri);
            TcFlutterWebviewPlugin.filePathCallbackLegacy = null;
        }
        return true;
    }

    void dispose() {
        TcFlutterWebviewHelp.getInstance().activityResultListeners.remove(this);
    }
}
