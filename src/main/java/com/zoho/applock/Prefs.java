/*
 * Every read and write goes through getPrefs, which picks a preferences file named by
 * CURRENT_USER_ZUID in PasscodeSettings, or PasscodeSettings itself when that key is unset, so
 * changing that key switches all stored lock state. Writes commit synchronously. appContext must
 * be set, as AppLock.initialize does, before any method here runs. appLockActive is the shared
 * switch that suspendLock turns off.
 */
package com.zoho.applock;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;

// Thin wrapper around the passcode SharedPreferences file.
// Also owns the lock-timeout check, the lock-task-mode check and the full reset.
public abstract class Prefs {

    public static boolean appLockActive = true;
    public static Context appContext = null;

    /**
     * Missing keys read as -1.
     */
    public static int getIntPref(String key) {
        return getPrefs().getInt(key, -1);
    }

    public static int getIntPrefWithDefault(String key, int defaultVal) {
        return getPrefs().getInt(key, defaultVal);
    }

    public static boolean getBooleanPref(String key, boolean defaultVal) {
        return getPrefs().getBoolean(key, defaultVal);
    }

    public static long getLongPref(String key, long defaultVal) {
        return getPrefs().getLong(key, defaultVal);
    }

    public static SharedPreferences getPrefs() {
        // The user key is always read from PasscodeSettings, never from a per-user file.
        String userZuId = appContext.getSharedPreferences("PasscodeSettings", 0).getString("CURRENT_USER_ZUID", null);
        if (userZuId != null) {
            return appContext.getSharedPreferences(userZuId, 0);
        }
        return appContext.getSharedPreferences("PasscodeSettings", 0);
    }

    public static int getLockStatus(int lockType) {
        // Type 1 gives the passcode state and 2 the timeout choice; 3 gives the attempt limit from
        // LockState, not from the preferences. Any other value throws.
        switch (lockType) {
            case 1:
                return getIntPrefWithDefault("PASSCODE_STATUS", -1);
            case 2:
                return getIntPrefWithDefault("WHICH_LOCK_STATUS", -1);
            case 3:
                return LockState.getMaxAttempts();
            default:
                throw new IllegalArgumentException("Illegal Argument Passed");
        }
    }

    public static String getStringPref(String key, String defaultVal) {
        return getPrefs().getString(key, defaultVal);
    }

    public static void setIntPref(String key, int value) {
        putPrefValue(key, value, 2);
    }

    public static void setLongPref(String key, long value) {
        putPrefValue(key, value, 4);
    }

    // type: 1 boolean, 2 int, 3 string, 4 long
    private static void putPrefValue(String key, Object value, int type) {
        // The value must match the type code or the cast throws ClassCastException; an unknown
        // code commits an empty edit. commit blocks until the write is stored.
        SharedPreferences.Editor editor = getPrefs().edit();
        switch (type) {
            case 1:
                editor.putBoolean(key, (Boolean) value);
                break;
            case 2:
                editor.putInt(key, (Integer) value);
                break;
            case 3:
                editor.putString(key, (String) value);
                break;
            case 4:
                editor.putLong(key, (Long) value);
                break;
        }
        editor.commit();
    }

    public static void setStringPref(String key, String value) {
        putPrefValue(key, value, 3);
    }

    public static void setBooleanPref(String key, boolean value) {
        putPrefValue(key, value, 1);
    }

    public static void removePref(String key) {
        getPrefs().edit().remove(key).commit();
    }

    public static void setAppContext(Application context) {
        appContext = context;
    }

    /**
     * Turns the passcode off with an immediate timeout, clears attempts and fingerprint, restores
     * the version default for HIDE_FROM_RECENTS and removes PIN. Each setter commits on its own.
     */
    public static void resetPasscodeSettings() {
        setIntPref("PASSCODE_STATUS", 0);
        setIntPref("WHICH_LOCK_STATUS", 0);
        setIntPref("FORGOTPASSCODE_STATUS_MESSAGE", 0);
        setIntPref("ATTEMPTS", 0);
        setBooleanPref("ATTEMPTS_LIMIT_REACHED", false);
        setIntPref("FINGERPRINT_ENABLED", 0);
        setBooleanPref("HIDE_FROM_RECENTS", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        removePref("PIN");
    }

    public static Boolean isLockTimedOut(int lockStatus, Long stopTime) {
        long timeElapsed = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot, so a current value below the stop time means the clock
        // restarted, and the lock is forced; the DEVICE_REBOOTED flag also forces it and is then
        // cleared.
        if (getBooleanPref("DEVICE_REBOOTED", false) || timeElapsed < stopTime) {
            setBooleanPref("DEVICE_REBOOTED", false);
            return true;
        }
        long timeDiffSinceLastStop = timeElapsed - stopTime;
        // Limits: status 1 is 60000 ms, 2 is 300000, 3 is 600000. Example: status 3, stop at
        // 50000, now 400000 gives a gap of 350000, so the armed check is cleared and false is
        // returned. A gap of 0 returns false without clearing.
        if (timeDiffSinceLastStop > 0) {
            if (lockStatus == 1) {
                if (timeDiffSinceLastStop >= 1 * 1000 * 60) {
                    return true;
                } else {
                    LockLifecycleCallbacks.clearPendingLockCheck();
                    return false;
                }
            }
            if (lockStatus == 2) {
                if (timeDiffSinceLastStop >= 5 * 1000 * 60) {
                    return true;
                } else {
                    LockLifecycleCallbacks.clearPendingLockCheck();
                    return false;
                }
            }
            if (lockStatus == 3) {
                if (timeDiffSinceLastStop >= 10 * 1000 * 60) {
                    return true;
                } else {
                    LockLifecycleCallbacks.clearPendingLockCheck();
                    return false;
                }
            }
        }
        return false;
    }

    public static int dpToPx(DisplayMetrics displayMetrics, int dp) {
        // Example: at density 2.0, 16 dp gives 32 px; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    static boolean isLockTaskMode(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Any state other than LOCK_TASK_MODE_NONE, pinned or locked, counts as lock task mode; a
        // missing service counts as not.
        return activityManager != null && activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
