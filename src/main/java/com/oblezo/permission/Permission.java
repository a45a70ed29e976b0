/*
 * Lists the kinds of phone resource access the app can ask for, each tied to one Android manifest
 * permission string that getPermissionName returns.
 */
package com.oblezo.permission;

import android.Manifest;

/**
 * Типы запрашиваемого доступа к системным ресурсам телефона
 */
public enum Permission {
    SMS(Manifest.permission.READ_SMS),
    CONTACTS(Manifest.permission.READ_CONTACTS),
    PHONE(Manifest.permission.READ_PHONE_STATE),
    BODY_SENSOR(Manifest.permission.BODY_SENSORS),
    /**
     * CALENDER carries the write calendar permission, while entries such as SMS or CONTACTS carry
     * read permissions.
     */
    CALENDER(Manifest.permission.WRITE_CALENDAR),
    CAMERA(Manifest.permission.CAMERA),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    MICROPHONE(Manifest.permission.RECORD_AUDIO),
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

    private String permissionName;

    private Permission(String permissionName) {
        this.permissionName = permissionName;
    }

    public final String getPermissionName() {
        return permissionName;
    }
}
