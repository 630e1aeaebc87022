package com.qualerel.track.lib.applike;

import com.velralio.base.BaseApplication;
import com.velralio.base.interfaces.ILibAppLike;
import com.velralio.base.service.ServiceCenter;
import com.qualerel.track.lib.impl.TrackServiceImpl;

/**
 * Module entry hook that publishes the track service to ServiceCenter and hooks Track to the app's lifecycle.
 */
public class LibAppLike implements ILibAppLike {

    @Override
    public void onCreate() {
        // Callers find the service only by this exact key.
        ServiceCenter.registerService("TE_SDK_Track", new TrackServiceImpl());
        // Track hears of the app's start, its going home and its coming back.
        BaseApplication.getContext().registerActivityLifecycleCallbacks(new TrackLifeCycleListener());
    }

    /**
     * Nothing is unregistered, so the service stays in ServiceCenter after teardown.
     */
    @Override
    public void onDestroy() {

    }
}
