package com.zoho.support.module.settings;

import android.content.Context;

import com.zoho.applock.AppLockListener;
import com.zoho.support.util.AppUtil;

/**
 * Handles app-lock events: too many failed attempts or a forgotten PIN signs the user out. Turning
 * the passcode on or off stores the isAppLockEnabled preference, and the other callbacks do
 * nothing.
 */
public class DeskAppLockListener implements AppLockListener {

    private Context mContext;

    public DeskAppLockListener(Context context) {
        mContext = context;
    }

    @Override
    public void maxAttemptsReached(int attempts) {
        // Reuses the forgotten-PIN path, so reaching the attempt limit signs the user out; the
        // attempt count is not used.
        forgotPin(1);
    }

    @Override
    public void forgotPin(int status) {
        // The status value is ignored; every call signs the user out.
        SignOutUtil signOutUtil = new SignOutUtil(mContext);
        signOutUtil.signOutUser();
    }

    @Override
    public void durationStatus(int status) {

    }

    @Override
    public void fingerprintOff() {


    }

    @Override
    public void fingerprintOn() {


    }

    @Override
    public void successAttempt(int status) {

    }

    @Override
    public void passcodeChange() {


    }

    @Override
    public void passcodeOff() {
        AppUtil.putSharedPreferences("isAppLockEnabled", false);

    }

    @Override
    public void passcodeOn() {
        AppUtil.putSharedPreferences("isAppLockEnabled", true);

    }

    @Override
    public void passcodeOnboardOn() {


    }
}
