package com.oblezo.permission;

/**
 * Отфильтровывает разрешения
 */
public interface PermissionFilter {

    /**
     * проверяет, разрешено ли то или иное действие
     */
    public boolean isAllowed(Permission permission);

}
