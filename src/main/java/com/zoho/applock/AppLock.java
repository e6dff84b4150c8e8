/*
 * Sets up the lock through one static call: initialize registers the activity lifecycle callbacks,
 * stores the application context, callback, lock type and theme config in shared static state,
 * then returns the single shared instance. The instance methods only change those static flags or
 * pass values on to LockLifecycleCallbacks, LockState and Prefs.
 */
package com.zoho.applock;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.analytics.model.AppLifecycleObserver;
import locksupport.LockCallback;

import java.util.List;

public class AppLock {

    private static AppLock instance = new AppLock();

    private AppLock() {
    }

    static SettingsViewType settingsViewType = SettingsViewType.LineSeparated;

    public static AppLock initialize(Application application, LockCallback callback, AppLockConfig config, int lockType) {
        application.registerActivityLifecycleCallbacks(new LockLifecycleCallbacks());

        // Must precede any preference access, since Prefs and AppLockUtil dereference their contexts.
        Prefs.setAppContext(application);
        AppLockUtil.setAppContext(application);
        LockState.setLockCallback(callback);
        LockState.setLockType(lockType);
        // The lifecycle callbacks apply their FLAG_SECURE handling only while this flag is false.
        Prefs.appLockActive = true;
        LockTheme.getInstance().setConfig(config);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        return instance;
    }

    /**
     * Setting appLockActive to false turns on the window-flag handling in LockLifecycleCallbacks
     * for resume, pause and create.
     */
    public void suspendLock(boolean taskAccess) {
        Prefs.appLockActive = false;
    }

    public int getPasscodeStatus() {
        // Lock type 1 reads PASSCODE_STATUS, which is -1 when unset; the lifecycle callbacks treat
        // only 1 as enabled.
        return Prefs.getLockStatus(1);
    }

    public void suppressNextLock() {
        // Stops the next stop of the tracked activity from arming a lock check; the flag clears
        // when a different non-excluded activity resumes.
        LockLifecycleCallbacks.requestSkipLockCheck();
    }

    public void setExcludedActivities(List excludedActivities) {
        // isExcludedActivity matches entries with contains(activity.getClass()), so only exact
        // Class objects match.
        LockState.setExcludedActivities(excludedActivities);
    }
}
