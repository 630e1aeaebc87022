/*
 * Lazily created process-wide singleton that holds the activity-result and permission-result
 * listener lists and the delegate the factory passes to each new web view.
 */
package com.elroro.tc_flutter_webview;

import java.util.ArrayList;
import java.util.List;

public class TcFlutterWebviewHelp {
    private static TcFlutterWebviewHelp single = null;

    public List<ActivityResultListener> activityResultListeners;

    public List<TcPermissionsResultListener> permissionsResultListeners;

    public TcWebViewDelegate webViewDelegate;

    private TcFlutterWebviewHelp() {
        activityResultListeners = new ArrayList<>();
        permissionsResultListeners = new ArrayList<>();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static TcFlutterWebviewHelp getInstance() {
        if (single == null) {
            single = new TcFlutterWebviewHelp();
        }
        return single;
    }
}
