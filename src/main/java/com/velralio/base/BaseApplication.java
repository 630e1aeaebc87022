package com.velralio.base;

import android.app.Application;

/**
 * The app's Application: keeps the process-wide context and starts the layers on create.
 */
public class BaseApplication extends Application {
    private static Application sContext;

    public static Application getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
}
