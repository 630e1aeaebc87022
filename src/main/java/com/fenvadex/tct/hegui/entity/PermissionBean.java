package com.fenvadex.tct.hegui.entity;

/**
 * One permission of the app as the permission manage screen lists it: the Android permission, its
 * name and what it is used for.
 */
public class PermissionBean {
    private String permission;
    private String name;
    private String desc;

    public PermissionBean(String permission, String name, String desc) {
        this.permission = permission;
        this.name = name;
        this.desc = desc;
    }

    public String getPermission() {
        return permission;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
