package com.velralio.base;

import android.app.Application;

import com.velralio.base.service.ServiceCenter;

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
        // The modules present in the app register their services.
        ServiceCenter.init();
    }
}
