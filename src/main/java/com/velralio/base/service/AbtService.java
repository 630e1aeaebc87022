/*
 * Hands out the A/B test service registered in ServiceCenter, looked up lazily while init is false
 * or the field is null. If nothing is registered, it logs an error and returns a placeholder whose
 * methods with no return value do nothing and whose lookups all return "Z". Because init stays
 * false after a miss, the next call queries the registry again, so a service registered later
 * replaces the placeholder.
 */
package com.velralio.base.service;

import android.content.Context;

import com.velralio.base.interfaces.IAbtService;
import com.velralio.base.interfaces.ISimpleListener;
import com.velralio.base.utils.LogUtil;

/**
 * @explain - ABTest 实验服务
 */
public class AbtService {

    private volatile static IAbtService abtService;
    private volatile static boolean init;

    private AbtService() {
    }

    public static IAbtService getInstance() {
        if (!init || abtService == null) {
            // Locks on IAbtService.class rather than AbtService.class, so it shares no lock with
            // code synchronizing on this wrapper class.
            synchronized (IAbtService.class) {
                abtService = (IAbtService) ServiceCenter.getService("ELong_SDK_Abt");
                if (abtService != null) {
                    init = true;
                } else {
                    init = false;
                    LogUtil.e("====================== error : can not find AbtService, please check it  ===================");
                    abtService = new IAbtService() {
                        @Override
                        public void requestConfig() {

                        }

                        @Override
                        public void setAbRefreshListener(ISimpleListener listener) {

                        }

                        @Override
                        public String getABResultName(String type) {
                            return "Z";
                        }

                        @Override
                        public String getABResultById(Context context, String abTestId) {
                            return "Z";
                        }

                        @Override
                        public String getHighABResultById(String id) {
                            return "Z";
                        }
                    };
                }
            }
        }
        return abtService;
    }
}
