/* Stand-in for the SoulPermission helper (not served here): only the members the app calls. */

package com.qw.soul.permission.bean;

public class Permissions {
    private Permission[] permissions;

    public static Permissions build(String... names) {
        Permissions result = new Permissions();
        result.permissions = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            result.permissions[i] = new Permission(names[i]);
        }
        return result;
    }

    public Permission[] getPermissions() {
        return permissions;
    }
}
