/*
 * Stand-in for the SoulPermission helper (not served here): checks the permissions against the
 * running app and answers onAllPermissionOk, or onPermissionDenied with the refused ones.
 */

package com.qw.soul.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static SoulPermission instance = new SoulPermission();

    public static SoulPermission getInstance() {
        return instance;
    }

    /**
     * This stub only checks grants and never prompts, unlike SoulPermission, which requests the
     * missing permissions and reports after the user answers.
     */
    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        List<Permission> refused = new ArrayList<>();
        for (Permission permission : permissions.getPermissions()) {
            if (app.checkSelfPermission(permission.permissionName) != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(permissions.getPermissions());
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }
}
