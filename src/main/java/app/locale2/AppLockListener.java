/*
 * Bridges the lock library's callbacks to app state. Enabling or disabling the lock writes the
 * isAppLockEnabled app boolean, and a passcode reset or a confirmed attempt limit signs the user
 * out. The remaining callbacks are empty.
 */
package app.locale2;

import android.content.Context;

import com.zoho.support.module.settings.SignOutHelper;
import com.zoho.support.util.ViewUtils;

import locksupport.LockCallback;

public class AppLockListener implements LockCallback {

    /**
     * Used only to build the SignOutHelper on each passcode reset.
     */
    private final Context context;

    public AppLockListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFingerprintDisabled() {

    }

    @Override
    public void onLockNotRequired() {

    }

    /**
     * The argument is ignored; this always ends in sign-out through trackPasscodeReset.
     */
    @Override
    public void trackAttemptLimitConfirmed(int status) {
        trackPasscodeReset(1);
    }

    @Override
    public void trackPinChanged() {

    }

    @Override
    public void onLockDisabled() {
        // Clears the app lock flag, which onLockEnabled sets back to true.
        ViewUtils.setAppBoolean("isAppLockEnabled", false);
    }

    @Override
    public void trackPasscodeReset(int status) {
        // A new SignOutHelper is created for every reset, and the status value plays no part in
        // the sign-out.
        new SignOutHelper(context).signOut();
    }

    @Override
    public void onLockTimeChanged(int index) {

    }

    @Override
    public void onLockEnabled() {
        ViewUtils.setAppBoolean("isAppLockEnabled", true);
    }

    @Override
    public void trackPinSet() {

    }

    @Override
    public void trackPinSetFromSettings() {

    }

    @Override
    public void trackUnlocked(int attempts) {

    }

    @Override
    public void trackAttemptLimitReached() {

    }
}
