/*
 * Receives the platform activity lifecycle callbacks. Created activities are held strongly in a
 * list until destroyed, and the latest created or resumed one is held weakly as the top activity.
 * Resume and pause events are forwarded to PermissionService. closeAllActivity finishes every
 * activity still in the list.
 */
package com.fenvadex.tct.hegui.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvadex.tct.hegui.PermissionService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks{
    private List<Activity> allActivities=new ArrayList<>();
    private WeakReference<Activity> topActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        allActivities.add(activity);
        // Set on creation and again on each resume, so this is the activity the user returned to.
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
        PermissionService.ActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PermissionService.ActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        allActivities.remove(activity);
    }

    public Activity getTopActivity() {
        if (topActivity != null) {
            // Gives null if that activity has been garbage collected, as well as before any
            // activity was created.
            return topActivity.get();
        }
        return null;
    }

    public void closeAllActivity() {
        for (Activity activity : allActivities) {
            activity.finish();
        }
    }
}
