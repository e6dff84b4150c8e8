package com.zoho.applock;

/**
 * Events of the lock, reported to the app. Status arguments are 1 for a confirmed event.
 */
public interface AppLockListener {

    void maxAttemptsReached(int attempts);

    void forgotPin(int status);

    void durationStatus(int status);

    void fingerprintOff();

    void fingerprintOn();

    void successAttempt(int status);

    void passcodeChange();

    void passcodeOff();

    void passcodeOn();

    void passcodeOnboardOn();
}
