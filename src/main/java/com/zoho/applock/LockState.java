/*
 * Fields keep their initial values until the setters run, so getLockType returns -1,
 * getExcludedActivities returns null and lockCallback stays null before initialization.
 * maxAttempts, 6, is what Prefs.getLockStatus(3) returns, and exitOnBackAllowed decides whether
 * BACK_PRESSED finishes the task or goes to the home screen.
 */
package com.zoho.applock;

import locksupport.LockCallback;

import java.util.List;

// Shared static state for the applock module.
// Setters are called by AppLock during initialize() and from AppLock.setExcludedActivities().
abstract class LockState {

    static int lockType = -1;
    private static boolean settingEnabled = true;
    /**
     * Null means no activity beyond the lock screen is excluded.
     */
    private static List excludedActivities;
    private static boolean lockActive = false;
    private static int maxAttempts = 6;
    private static boolean exitOnBackAllowed = true;
    /**
     * Called directly in checkLockForActivity when no lock is needed, so it must be set by then.
     */
    static LockCallback lockCallback;

    static int getLockType() {
        return lockType;
    }

    static boolean isSettingEnabled() {
        return settingEnabled;
    }

    static List getExcludedActivities() {
        return excludedActivities;
    }

    static boolean isLockActive() {
        return lockActive;
    }

    static int getMaxAttempts() {
        return maxAttempts;
    }

    static boolean isExitOnBackAllowed() {
        return exitOnBackAllowed;
    }

    static void setLockType(int type) {
        lockType = type;
    }

    static void setExcludedActivities(List activities) {
        excludedActivities = activities;
    }

    static void setLockCallback(LockCallback callback) {
        lockCallback = callback;
    }
}
