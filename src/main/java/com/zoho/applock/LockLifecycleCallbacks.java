/*
 * Decides on each activity resume whether to show the passcode screen, using static flags shared
 * with the rest of the module and preferences read through Prefs. When the tracked activity stops,
 * the stop time is recorded and pendingLockCheck is armed. On resume the tracked activity is
 * updated and checkLockForActivity compares the elapsed time with the chosen timeout, then either
 * launches PasscodeLockActivity or dismisses the lock and notifies the callback. While
 * appLockActive is false, pause and create set or clear FLAG_SECURE. Other classes change the same
 * flags through the static package methods.
 */
package com.zoho.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import app.analytics.model.AppLifecycleObserver;
import locksupport.CloseDialogReceiver;

public class LockLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private IntentFilter intf = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * Armed when the tracked activity stops and read-and-cleared by consumePendingLockCheck, so
     * one stop allows at most one launch.
     */
    private static boolean pendingLockCheck = false;
    /**
     * Starts false, so isLockScreenShowing is true until the first dismissal; launchPasscodeScreen
     * sets it false again.
     */
    private static boolean lockScreenDismissed = false;
    /**
     * Holds the most recently registered receiver (API 26 and later) and is overwritten on each
     * such resume.
     */
    private CloseDialogReceiver closeDialog;
    /**
     * Local class name of the activity whose stop counts as the app going away.
     */
    private static String lastResumedActivity = null;
    private static boolean currentActivityExcluded = false;
    private static boolean skipLockCheck = false;
    /**
     * Activity that last launched the lock; a non-null value blocks another launch unless the lock
     * screen is still showing.
     */
    private static String lockedActivityName = null;

    /**
     * Stores TIME_STATS only when it is unset (-1), so the first of several stops without a
     * clearing resume sets the timeout's start. A resume that finds no lock needed resets it to
     * -1.
     */
    private static void recordStopTime() {
        if (!skipLockCheck && !currentActivityExcluded) {
            pendingLockCheck = true;
            lockedActivityName = null;
            long stopTime = SystemClock.elapsedRealtime();
            if (Prefs.getLongPref("TIME_STATS", -1) == -1) {
                Prefs.setLongPref("TIME_STATS", stopTime);
            }
        }
        // Clears INITIAL_SET on any tracked stop, even a skipped one, so the lock suppression that
        // INITIAL_SET gives in checkLockForActivity ends at the first stop.
        if (Prefs.getIntPrefWithDefault("INITIAL_SET", -1) == 1) {
            Prefs.setIntPref("INITIAL_SET", 0);
        }
    }

    private Boolean isLockScreenShowing() {
        return !lockScreenDismissed;
    }

    /**
     * Read-and-clear, so it returns true at most once for each arming.
     */
    private Boolean consumePendingLockCheck() {
        if (pendingLockCheck) {
            pendingLockCheck = false;
            return true;
        }
        return false;
    }

    private void checkLockForActivity(Activity activity) {
        if (isPasscodeEnabled()) {
            // PasscodeLockActivity itself and the listed activities only record that they are
            // excluded, so recordStopTime does not arm a check while they are in front.
            if (isExcludedActivity(activity)) {
                currentActivityExcluded = true;
                return;
            }
            currentActivityExcluded = false;
            // HIDE_FROM_RECENTS defaults to true on API 26 and later. On those versions the flag
            // is cleared and a CloseDialogReceiver listens for ACTION_CLOSE_SYSTEM_DIALOGS; on
            // older versions FLAG_SECURE is set instead.
            if (!Prefs.appLockActive && Prefs.getBooleanPref("HIDE_FROM_RECENTS", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    closeDialog = new CloseDialogReceiver(activity);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // RECEIVER_EXPORTED exists only from API 33, so older versions use the
                        // two-argument overload.
                        activity.registerReceiver(closeDialog, intf, Context.RECEIVER_EXPORTED);
                    } else {
                        activity.registerReceiver(closeDialog, intf);
                    }
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } else if (!Prefs.appLockActive && !Prefs.getBooleanPref("HIDE_FROM_RECENTS", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // When BACK_PRESSED is 1 the app leaves instead of locking: finishAffinity closes the
            // task's activities if exit is allowed; otherwise a HOME intent sends the user to the
            // launcher.
            if (Prefs.getIntPrefWithDefault("BACK_PRESSED", -1) == 1) {
                if (LockState.isExitOnBackAllowed()) {
                    ActivityCompat.finishAffinity(activity);
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } else if (Prefs.getIntPrefWithDefault("INITIAL_SET", -1) != 1) {
                // Lock status 0 means "immediately": always lock.
                Boolean lockPending = true;
                // Any status other than 0 to 3, or an unset TIME_STATS, gives no lock. Example:
                // status 2 (5 minutes), stop at 100000 ms, now 250000 ms gives a gap of 150000,
                // which is under 300000, so there is no lock.
                int lockStatus = Prefs.getIntPrefWithDefault("WHICH_LOCK_STATUS", -1);
                if (lockStatus != 0) {
                    Long stopTime = Prefs.getLongPref("TIME_STATS", -1);
                    lockPending = (lockStatus == 1 || lockStatus == 2 || lockStatus == 3)
                            && (stopTime != -1) && Prefs.isLockTimedOut(lockStatus, stopTime);
                }
                if (lockPending) {
                    // Launches only if the screen was never dismissed or a stop armed a check, and
                    // AppLifecycleObserver.started is true; a recorded earlier launch blocks a
                    // repeat.
                    if ((isLockScreenShowing() || consumePendingLockCheck()) && AppLifecycleObserver.started) {
                        if (lockedActivityName == null || isLockScreenShowing()) {
                            launchPasscodeScreen(activity);
                        }
                    }
                } else {
                    // Clears the stop time so the next stop starts a fresh timeout.
                    Prefs.setLongPref("TIME_STATS", -1);
                    if ((isLockScreenShowing() || consumePendingLockCheck()) && AppLifecycleObserver.started) {
                        // dismissLock also clears AppLifecycleObserver.started, so nothing more
                        // launches until that flag is set true again.
                        dismissLock();
                        LockState.lockCallback.onLockNotRequired();
                    }
                }
            }
        } else if (!Prefs.appLockActive) {
            // With the passcode disabled, the window loses FLAG_SECURE.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private Boolean isExcludedActivity(Activity activity) {
        // Always excludes the lock screen itself, so its own resume cannot launch it again; a
        // listed class matches only by exact class, not subclasses.
        return activity instanceof PasscodeLockActivity ||
                (LockState.getExcludedActivities() != null && LockState.getExcludedActivities().contains(activity.getClass()));
    }

    private Boolean isPasscodeEnabled() {
        // Only the value 1 counts as enabled; 0 and the unset value -1 are disabled.
        return Prefs.getIntPrefWithDefault("PASSCODE_STATUS", -1) == 1;
    }

    static void markLockScreenDismissed() {
        lockScreenDismissed = true;
    }

    static void clearPendingLockCheck() {
        pendingLockCheck = false;
    }

    static void requestSkipLockCheck() {
        skipLockCheck = true;
    }

    /**
     * Marks the lock screen as closed, drops any armed check and clears the started flag.
     */
    static void dismissLock() {
        lockScreenDismissed = true;
        pendingLockCheck = false;
        AppLifecycleObserver.started = false;
    }

    /**
     * Arms a check and forgets the last locked activity, so the next qualifying resume can launch.
     */
    static void requestLockCheck() {
        pendingLockCheck = true;
        lockedActivityName = null;
    }

    private void launchPasscodeScreen(Activity activity) {
        // These flags bring an existing lock activity to the front instead of adding another.
        // Request code 149 is also passed as an extra, and the result returns to this activity.
        lockScreenDismissed = false;
        lockedActivityName = activity.getLocalClassName();
        Intent intent = new Intent(activity.getApplicationContext(), PasscodeLockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("INTENT_STARTED_FROM", 149);
        activity.startActivityForResult(intent, 149);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // checkLockForActivity returns early for excluded activities, so below API 26 they get
        // FLAG_SECURE here at creation.
        if (!Prefs.appLockActive && isPasscodeEnabled() && isExcludedActivity(activity)) {
            if (Prefs.getBooleanPref("HIDE_FROM_RECENTS", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Sets FLAG_SECURE before the app leaves the foreground, which hides the window content
        // from screenshots and the recents preview when HIDE_FROM_RECENTS is on.
        if (!Prefs.appLockActive) {
            if (isPasscodeEnabled() && !isExcludedActivity(activity)) {
                if (Prefs.getBooleanPref("HIDE_FROM_RECENTS", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        if (closeDialog != null) {
            // unregisterReceiver throws if the receiver is not registered with this activity, for
            // example after an earlier pause, so the exception is ignored.
            try {
                activity.unregisterReceiver(closeDialog);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first resumed activity becomes tracked even if it is excluded; later excluded ones
        // never replace it.
        if (lastResumedActivity == null) {
            lastResumedActivity = activity.getLocalClassName();
        } else if (!lastResumedActivity.equals(activity.getLocalClassName())) {
            // A different, non-excluded activity re-arms the lock check and becomes the tracked one.
            if (!isExcludedActivity(activity)) {
                skipLockCheck = false;
                lastResumedActivity = activity.getLocalClassName();
            }
        }
        checkLockForActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A is tracked and opens B, which resumes and becomes tracked; A's stop then
        // differs from the tracked name and is ignored, so moving inside the app records no stop.
        if (activity.getLocalClassName().equals(lastResumedActivity)) {
            recordStopTime();
        }
    }

}
