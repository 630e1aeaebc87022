/*
 * On create, registers a NetServiceImpl in the service center under a fixed key, which lookups
 * must use verbatim; destroy does nothing.
 */
package com.velralio.lib.net.applike;

import com.velralio.base.interfaces.ILibAppLike;
import com.velralio.base.service.ServiceCenter;
import com.velralio.lib.net.impl.NetServiceImpl;

public class LibAppLike implements ILibAppLike {


    @Override
    public void onCreate() {

        ServiceCenter.registerService("ELong_SDK_Net", new NetServiceImpl());
    }

    @Override
    public void onDestroy() {


    }
}
