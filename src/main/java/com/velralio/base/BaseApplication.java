package com.velralio.base;

import android.app.Application;

import com.velralio.base.service.NetService;
import com.velralio.base.service.ServiceCenter;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.process.SessionClientProxy;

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
        // The net layer with the session client its requests take their headers from; then the launch
        // ends, which lets the requests parked until then run.
        NetConfig.init(this);
        NetConfig.setSessionClient(new SessionClientProxy());
        NetService.getInstance().setLaunchEnd();
    }
}
