package com.qualerel.track.lib.applike;

import com.velralio.base.interfaces.ILibAppLike;
import com.velralio.base.service.ServiceCenter;
import com.qualerel.track.lib.impl.TrackServiceImpl;

/**
 * Module entry hook that publishes the track service to ServiceCenter.
 */
public class LibAppLike implements ILibAppLike {

    @Override
    public void onCreate() {
        // Callers find the service only by this exact key.
        ServiceCenter.registerService("TE_SDK_Track", new TrackServiceImpl());
    }

    /**
     * Nothing is unregistered, so the service stays in ServiceCenter after teardown.
     */
    @Override
    public void onDestroy() {

    }
}
