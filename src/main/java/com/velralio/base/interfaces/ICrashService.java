/*
 * Logs exceptions at normal, error and request-type levels, sends tagged logs to the server, and
 * reports when the app started and went to background.
 */
package com.velralio.base.interfaces;

/**
 * Crash and error log service, registered as "ELong_SDK_Crash".
 */
public interface ICrashService extends ILibService {

    void setRobustPatchVersion(String patchVer);

    void logNormalException(String detailMessage, Exception e);

    void logErrorException(String detailMessage, Exception e);

    void logRequestTypeException(String detailMessage, Exception e);

    void sendLog2Server(String tag, String sub, Object obj, String log);

    long getAppStartTimeStamp();

    long getAppBackgroudTimeStamp();
}
