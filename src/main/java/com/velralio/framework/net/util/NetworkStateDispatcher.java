/*
 * Keeps one shared list of NetworkStateWatcher callbacks and fans each network change out to them.
 * onNetworkStateChanged first reports available or unavailable. Then, when the network is
 * available, it reports a type change followed by a DNS refresh through DnsService. The list is
 * copy-on-write, so watchers may be added or removed while a notification loop runs without
 * disturbing it.
 */
package com.velralio.framework.net.util;

import android.net.NetworkInfo;

import com.velralio.base.service.DnsService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 此类简单的记录了网络变化类型，如需拓展可自行增加属性或方法
 */
public class NetworkStateDispatcher {
    private static NetworkStateDispatcher networkStateManager;
    private List<NetworkStateWatcher> mWatcherList = new CopyOnWriteArrayList<>();

    private NetworkStateDispatcher() {

    }

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public synchronized static NetworkStateDispatcher getInstance() {
        if (networkStateManager == null) {
            networkStateManager = new NetworkStateDispatcher();
        }
        return networkStateManager;
    }

    public void onNetworkStateChanged(NetworkInfo info) {
        // Only State.CONNECTED counts as available; null or any other state notifies unavailable.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
            notifyNetworkAvailable(info);
        else
            notifyNetworkUnAvailable();
        // Runs for every available network with no comparison to an earlier type, so a reconnect
        // on the same type still notifies and refreshes DNS.
        if (info != null && info.isAvailable()) {
            notifyNetworkTypeChanged(info, info.getType());
        }

    }

    private void notifyNetworkTypeChanged(NetworkInfo info, int type) {
        for (NetworkStateWatcher watcher : mWatcherList) {
            if (watcher != null)
                watcher.onNetworkTypeChanged(info, type);
        }
        DnsService.getInstance().refreshDns();
    }

    private void notifyNetworkAvailable(NetworkInfo info) {
        for (NetworkStateWatcher watcher : mWatcherList) {
            if (watcher != null)
                watcher.onNetworkAvailable(info);
        }
    }

    private void notifyNetworkUnAvailable() {
        for (NetworkStateWatcher watcher : mWatcherList) {
            if (watcher != null)
                watcher.onNetworkUnAvailable();
        }
    }

    public void addNetworkWatcher(NetworkStateWatcher watcher) {
        // Null, and a watcher already in the list, are ignored.
        if (watcher != null && !mWatcherList.contains(watcher))
            mWatcherList.add(watcher);
    }

    public void removeNetworkWatcher(NetworkStateWatcher watcher) {
        mWatcherList.remove(watcher);
    }

    public interface NetworkStateWatcher {
        /**
         * 网络可用回调
         *
         * @param info
         */
        void onNetworkAvailable(NetworkInfo info);

        /**
         * 网络类型变化回调
         *
         * @param info
         */
        void onNetworkTypeChanged(NetworkInfo info, int networkType);

        /**
         * 网络不可用回调
         */
        void onNetworkUnAvailable();

    }

}
