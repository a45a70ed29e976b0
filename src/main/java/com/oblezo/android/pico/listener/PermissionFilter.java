/*
 * Decides whether a permission is allowed by asking the Android context, through one shared
 * instance.
 */
package com.oblezo.android.pico.listener;

import android.content.pm.PackageManager;

import com.oblezo.android.infra.AppContext;
import com.oblezo.permission.Permission;

/**
 * The filter PhApp installs: a permission is allowed when Android has granted it to the app.
 */
public final class PermissionFilter implements com.oblezo.permission.PermissionFilter {
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final PermissionFilter instance = new PermissionFilter();

    public static PermissionFilter getInstance() {
        return instance;
    }

    @Override
    public boolean isAllowed(Permission permission) {
        // The result is true only when the context reports PERMISSION_GRANTED; a denied or unknown
        // permission name yields false.
        return AppContext.getContext().checkCallingOrSelfPermission(permission.getPermissionName()) == PackageManager.PERMISSION_GRANTED;
    }
}
