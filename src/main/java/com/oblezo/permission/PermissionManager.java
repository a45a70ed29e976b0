package com.oblezo.permission;

public final class PermissionManager {
    private static String TAG = "PermissionWrapper";
    private static PermissionManager instance;
    private PermissionFilter filter;

    /**
     * Lazy singleton without synchronization: two threads calling this at once can each create an
     * instance, and the filter set on one would be lost.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Устанавливает фильтр. Фильтр решает, какие разрешения применять.
     */
    public final void setFilter(PermissionFilter filter) {
        // Passing null removes the filter, after which every permission counts as granted.
        this.filter = filter;
    }

    /**
     * Возвращает true, если указанное разрешение разрешено. Использует пользовательский фильтр.
     * Без фильтра разрешено всё.
     */
    public final boolean isGranted(Permission permission) {
        // With no filter installed this always returns true, so a caller denying by default must
        // set a filter first.
        return filter == null? true: filter.isAllowed(permission);

    }



}
