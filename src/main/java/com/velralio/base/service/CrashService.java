/*
 * Supplies the crash and log reporting service from ServiceCenter. getInstance is synchronized on
 * the class and repeats the registry lookup until a non-null implementation is found. Until then,
 * each call logs an error and returns a fresh placeholder whose logging methods do nothing and
 * whose timestamp getters return 0. A reference a caller kept from such a call stays the
 * placeholder even after a real service registers.
 */
package com.velralio.base.service;

import com.velralio.base.interfaces.ICrashService;
import com.velralio.base.utils.LogUtil;

/**
 * @explain - 崩溃日志服务
 */
public class CrashService {

    private volatile static ICrashService crashService;
    private volatile static boolean init;

    private CrashService() {
    }

    public static synchronized ICrashService getInstance() {
        if (!init || crashService == null) {
            crashService = (ICrashService) ServiceCenter.getService("ELong_SDK_Crash");
            if (crashService != null) {
                init = true;
            } else {
                init = false;
                LogUtil.e("====================== error : can not find CrashService, please check it  ===================");
                crashService = new ICrashService() {
                    @Override
                    public void setRobustPatchVersion(String patchVer) {

                    }

                    @Override
                    public void logNormalException(String detailMessage, Exception e) {

                    }

                    @Override
                    public void logErrorException(String detailMessage, Exception e) {

                    }

                    @Override
                    public void logRequestTypeException(String detailMessage, Exception e) {

                    }

                    @Override
                    public void sendLog2Server(String tag, String sub, Object obj, String log) {

                    }

                    // Zero rather than a real timestamp, so any duration computed from it is
                    // measured from the epoch.
                    @Override
                    public long getAppStartTimeStamp() {
                        return 0;
                    }

                    @Override
                    public long getAppBackgroudTimeStamp() {
                        return 0;
                    }
                };
            }
        }
        return crashService;
    }
}
