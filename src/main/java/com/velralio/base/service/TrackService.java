/*
 * Supplies the tracking service that answers getOAID, looked up in ServiceCenter under the class
 * lock and retried on every call until one is registered. The fallback's getOAID returns an empty
 * string for any context, so callers get an empty string rather than null when the service is
 * missing.
 */
package com.velralio.base.service;

import android.content.Context;

import com.velralio.base.interfaces.ITrackService;
import com.velralio.base.utils.LogUtil;

/**
 * 用户标识监听
 */
public class TrackService {

    private volatile static ITrackService trackService;
    private volatile static boolean init;

    private TrackService() {
    }

    public static synchronized ITrackService getInstance() {
        if (!init || trackService == null) {
            trackService = (ITrackService) ServiceCenter.getService("TE_SDK_Track");
            if (trackService != null) {
                init = true;
            } else {
                init = false;
                LogUtil.e("====================== error : can not find TrackService, please check it  ===================");
                trackService = new ITrackService() {
                    @Override
                    public String getOAID(Context context) {
                        return "";
                    }
                };
            }
        }
        return trackService;
    }
}
