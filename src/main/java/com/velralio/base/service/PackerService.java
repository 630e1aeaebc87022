/*
 * Returns the packaging service registered in ServiceCenter, looked up under the class lock and
 * retried while missing. When absent, the fallback reports the fixed channel "melong" from
 * getAppChannel, so code reading the channel gets that value rather than null.
 */
package com.velralio.base.service;

import com.velralio.base.interfaces.IPackerService;
import com.velralio.base.utils.LogUtil;

/**
 * @explain - 打包服务
 */
public class PackerService {

    private volatile static IPackerService packerService;
    private volatile static boolean init;

    private PackerService() {
    }

    public static synchronized IPackerService getInstance() {
        if (!init || packerService == null) {
            packerService = (IPackerService) ServiceCenter.getService("ELong_SDK_Packer");
            if (packerService != null) {
                init = true;
            } else {
                init = false;
                LogUtil.e("====================== error : can not find PackerService, please check it  ===================");
                packerService = new IPackerService() {
                    @Override
                    public String getAppChannel() {
                        return "melong";
                    }
                };
            }
        }
        return packerService;
    }
}
