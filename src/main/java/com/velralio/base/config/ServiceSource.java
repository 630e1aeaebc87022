/*
 * Names of SDK sources as string constants, plus a list of the fully qualified class names of
 * LibAppLike entry classes. getServices builds a new list on each call, so a caller may add to or
 * remove from its copy without affecting other callers. Class names are plain strings. A name that
 * no longer matches a real class is not caught at compile time.
 */
package com.velralio.base.config;

import java.util.ArrayList;
import java.util.List;

public class ServiceSource {
    public static final String ELong_SDK_Monitor = "ELong_SDK_Monitor";
    public static final String ELong_SDK_Packer = "ELong_SDK_Packer";
    public static final String ELong_SDK_Location = "ELong_SDK_Location";
    public static final String ELong_SDK_Mvt = "ELong_SDK_Mvt";
    public static final String ELong_SDK_Savior = "ELong_SDK_Savior";
    public static final String ELong_SDK_Crash = "ELong_SDK_Crash";
    public static final String ELong_SDK_Abt = "ELong_SDK_Abt";
    public static final String ELong_SDK_User_Manager = "ELong_SDK_User_Manager";
    public static final String ELong_SDK_Walleapm = "ELong_SDK_Walleapm";
    public static final String ELong_SDK_Comp_Service="ELong_SDK_Comp_Service";
    public static final String ELong_SDK_Net="ELong_SDK_Net";
    public static final String TE_SDK_Track = "TE_SDK_Track";
    public static final String TE_SDK_Awareness = "TE_SDK_Awareness";
    public static final String Android_Lib_Dns = "Android_Lib_Dns";
    public static final String ELong_SDK_Security="ELong_SDK_Security";
    public static final String Android_Lib_Permission="Android_Lib_Permission";


    /**
     * Returns 16 entries in the exact order they are added below. Any consumer that iterates the
     * list sees that sequence.
     */
    public static List<String> getServices(){
        // A fresh ArrayList per call rather than a shared static list, so one caller's edits
        // cannot leak into another's result.
        List<String> serviceList = new ArrayList<>();
        serviceList.add("com.velralio.lib.packer.applike.LibAppLike");
        serviceList.add("com.velralio.lib.crash.applike.LibAppLike");
        serviceList.add("com.velralio.lib.location.applike.LibAppLike");
        serviceList.add("com.velralio.lib.mvt.applike.LibAppLike");
        serviceList.add("com.velralio.lib.savior.applike.LibAppLike");
        serviceList.add("com.velralio.lib.usermanager.applike.LibAppLike");
        serviceList.add("com.velralio.lib.compservice.applike.LibAppLike");
        serviceList.add("com.velralio.lib.walleapm.applike.LibAppLike");
        serviceList.add("com.velralio.lib.abt.applike.LibAppLike");
        serviceList.add("com.velralio.lib.monitor.applike.LibAppLike");
        serviceList.add("com.velralio.lib.net.applike.LibAppLike");
        serviceList.add("com.velralio.lib.security.applike.LibAppLike");
        // Not every entry shares the same root package, so callers must not derive these names
        // from a single prefix.
        serviceList.add("com.qualerel.track.lib.applike.LibAppLike");
        serviceList.add("com.velralio.lib.awareness.applike.LibAppLike");
        serviceList.add("com.fenvadex.lib.dns.applike.LibAppLike");
        serviceList.add("com.fenvadex.lib.permission.applike.LibAppLike");
        return serviceList;
    }
}
