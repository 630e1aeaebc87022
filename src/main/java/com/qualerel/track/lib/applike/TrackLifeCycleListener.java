package com.qualerel.track.lib.applike;

import android.app.Activity;

import com.qualerel.track.Track;
import com.velralio.base.listener.ActivityLifeCycleListener;

/**
 * Calls Track's notifyAppStart on the app's first activity start, notifyAppHome when its last started
 * activity stops, and notifyAppHomeBack when an activity starts again after that.
 */
class TrackLifeCycleListener extends ActivityLifeCycleListener {
    private boolean appStarted;

    @Override
    public void onActivityStarted(Activity activity) {
        boolean wasForeground = isForeground();
        super.onActivityStarted(activity);
        if (!appStarted) {
            appStarted = true;
            Track.getInstance(activity).notifyAppStart();
        } else if (!wasForeground) {
            Track.getInstance(activity).notifyAppHomeBack();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        if (!isForeground()) {
            Track.getInstance(activity).notifyAppHome();
        }
    }
}
