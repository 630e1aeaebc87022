/*
 * Tracks whether the app has any started activity and remembers the most recently resumed one.
 * onActivityStarted and onActivityStopped share a counter of started activities: when it drops to
 * zero, isForeground turns false. It turns true again when the next start arrives with the counter
 * at zero, after the first start has happened. onActivityResumed stores the activity behind a weak
 * reference.
 */
package com.velralio.base.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * activity生命周期监听
 */
public class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak so the listener does not keep a finished activity alive; null until the first resume,
     * and getTopActivity can return null once the activity is collected.
     */
    private WeakReference<Activity> topActivity;
    private boolean firstStarted = true;
    private int startCount;
    private boolean isForeground = true;

    public boolean isForeground() {
        return isForeground;
    }

    public void init() {
        startCount = 0;
        firstStarted = true;
    }

    public Activity getTopActivity() {
        if (topActivity != null) {
            return topActivity.get();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The very first start is skipped because isForeground already begins true; e.g. count 1,
        // stop gives 0 and background, next start sees 0 with firstStarted false and sets
        // foreground.
        if (startCount == 0 && !firstStarted) {
            isForeground = true;
        }
        startCount++;
        firstStarted = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startCount--;
        if (startCount == 0) {
            isForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
