package com.zoho.applock;

/**
 * Supplies translated strings to I18NManager. A null result, or the key itself, means no
 * translation, and the bundled English string is used.
 */
public interface AppLockI18NManager {

    String getI18NString(String key);
}
