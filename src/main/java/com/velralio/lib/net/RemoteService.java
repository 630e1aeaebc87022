/*
 * A static facade that forwards error logging, remote log upload, channel lookup, click recording
 * and A/B result lookup to singleton services of the base library. It holds no state, and each
 * method is a single delegation whose return value, if any, is passed back unchanged.
 */
package com.velralio.lib.net;

import com.velralio.android.tracelessdot.entity.EventData;
import com.velralio.base.service.AbtService;
import com.velralio.base.service.BaseRemoteService;
import com.velralio.base.service.CrashService;
import com.velralio.base.service.PackerService;
import com.velralio.base.service.SaviorService;

public class RemoteService {

    public static void logErrorException(String message, Exception exception) {
        BaseRemoteService.logErrorException(message, exception);
    }

    /**
     * All four arguments go unchanged to the crash service's sendLog2Server.
     */
    public static void senLog2Server(String tag, String message, Object data, String extra) {
        CrashService.getInstance().sendLog2Server(tag, message, data, extra);
    }

    public static void logRequestTypeException(String message, Exception exception) {
        CrashService.getInstance().logRequestTypeException(message, exception);
    }

    public static String getChannel() {
        return PackerService.getInstance().getAppChannel();
    }

    public static void recordClick(EventData eventData) {
        SaviorService.getInstance().recordClick(eventData);
    }

    public static String getABResultName(String abKey) {
        return AbtService.getInstance().getABResultName(abKey);
    }

}
