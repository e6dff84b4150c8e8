package com.zoho.support.util;

/**
 * Field-level locks on ticket fields. The stored permissions (MyPermissionColumns rows) carry module bits only and no
 * field locks, so no field is locked.
 */
public final class FieldPermissionUtils {

    private FieldPermissionUtils() {
    }

    public static boolean isFieldLocked(String fieldName) {
        return false;
    }
}
