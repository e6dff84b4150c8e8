/*
 * Holds static configuration shared by the lock feature: the maximum unlock attempts, an app icon
 * resource, a listener and a list of activity classes. Setters store the given value or reference
 * as is, and getters return it.
 */
package com.zoho.applock;

import java.util.List;

class ActionListener {

    private static List<Class> ignoreActivitiesList;


    /**
     * Stays -1 until setAppIconResource is called.
     */
    static int appIconResource = -1;
    /**
     * Defaults to 6 until setMaxAttempts runs; AppLockUtil.getStatus returns this value for
     * MAX_ATTEMPTS_STATUS.
     */
    private static int maxAttempts = 6;
    static AppLockListener listener;

    static void setMaxAttempts(int maxAttempts) {
        ActionListener.maxAttempts = maxAttempts;
    }

    static int getMaxAttempts() {
        return maxAttempts;
    }

    static void setListener(AppLockListener listener) {
        ActionListener.listener = listener;
    }

    static void setIgnoreActivitiesList(List<Class> ignoreActivitiesList) {
        ActionListener.ignoreActivitiesList = ignoreActivitiesList;
    }

    static void setAppIconResource(int appRessource) {
        ActionListener.appIconResource = appRessource;
    }

    static int getAppIconResource() {
        return ActionListener.appIconResource;
    }

    static List<Class> getIgnoreActivitiesList() {
        return ActionListener.ignoreActivitiesList;
    }
}
