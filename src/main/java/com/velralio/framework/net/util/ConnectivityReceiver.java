/*
 * Listens for system broadcasts and logs each action. On a connectivity change it reads the active
 * network and hands it to the NetworkStateDispatcher singleton. A logging watcher is attached only
 * around that one dispatch, so the change is logged as available or unavailable, then as a type
 * change, in the dispatcher's order.
 */
package com.velralio.framework.net.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velralio.base.utils.LogUtil;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectivityReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive()---" + intent.getAction());
        // Other actions are only logged above; nothing is dispatched for them.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no network is active; the dispatcher treats null as unavailable and skips
            // the type callback.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // The watcher is registered before dispatching, so it logs this same change, and
            // removed after it, so each broadcast adds none for good.
            NetworkStateDispatcher.NetworkStateWatcher watcher = new NetworkStateDispatcher.NetworkStateWatcher() {

                @Override
                public void onNetworkAvailable(NetworkInfo info) {
                    LogUtil.i(TAG, "onNetworkAvailable()---");
                }

                @Override
                public void onNetworkUnAvailable() {
                    LogUtil.i(TAG, "onNetworkUnAvailable()---");
                }

                @Override
                public void onNetworkTypeChanged(NetworkInfo info, int type) {
                    String typeS = "";
                    // Only Wi-Fi and mobile get a label: any TYPE_MOBILE is logged as "4g", and
                    // other types as an empty string.
                    if (type == ConnectivityManager.TYPE_WIFI)
                        typeS = "wifi";
                    else if (type == ConnectivityManager.TYPE_MOBILE)
                        typeS = "4g";
                    LogUtil.i(TAG, "onNetworkTypeChanged()---type = " + typeS);
                }
            };
            NetworkStateDispatcher.getInstance().addNetworkWatcher(watcher);
            NetworkStateDispatcher.getInstance().onNetworkStateChanged(networkInfo);
            NetworkStateDispatcher.getInstance().removeNetworkWatcher(watcher);
        }
    }

}
