/* Stand-in for the SoulPermission helper (not served here): only the members the app calls. */

package com.qw.soul.permission.bean;

public class Permission {
    public String permissionName;

    public Permission(String permissionName) {
        this.permissionName = permissionName;
    }
}
