/*
 * Resolves the DNS helper from ServiceCenter under the class lock, retried on every call while
 * nothing is registered. The placeholder ignores init, refresh and removal requests and answers
 * getIpFromDomain with an empty string rather than null.
 */
package com.velralio.base.service;

import com.velralio.base.interfaces.IDnsService;
import com.velralio.base.utils.LogUtil;

import java.util.List;

/**
 * @explain - Dns服务
 */
public class DnsService {

    private volatile static IDnsService iDnsService;
    private volatile static boolean init;

    private DnsService() {
    }

    public static synchronized IDnsService getInstance() {
        // init becomes true only after a non-null lookup, so a miss leaves it false and the next
        // call tries the registry again.
        if (!init || iDnsService == null) {
            iDnsService = (IDnsService) ServiceCenter.getService("Android_Lib_Dns");
            if (iDnsService != null) {
                init = true;
            } else {
                init = false;
                LogUtil.e("====================== error : can not find DnsService, please check it  ===================");
                iDnsService = new IDnsService() {
                    @Override
                    public void initDns(List<String> hosts) {

                    }

                    @Override
                    public void removeIpFromDomain(String host) {

                    }

                    @Override
                    public String getIpFromDomain(String host) {
                        // Empty, not null, so callers checking only for null treat this as a
                        // resolved address.
                        return "";
                    }

                    @Override
                    public void removeIpFromMemoryCache(String host) {

                    }

                    @Override
                    public void refreshDns() {

                    }
                };
            }
        }
        return iDnsService;
    }
}
