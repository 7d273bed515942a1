package com.qw.soul.permission.bean;

/** Stand-in for the SoulPermission helper (not served here): only the members the app calls. */
public class Permission {
    public String permissionName;

    public Permission(String permissionName) {
        this.permissionName = permissionName;
    }
}
