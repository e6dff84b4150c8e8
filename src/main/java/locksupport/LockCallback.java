package locksupport;

/**
 * Events of the app lock, reported to the app that called AppLock.initialize. Arguments named
 * status are 1 for a confirmed event.
 */
public interface LockCallback {

    /** The passcode was turned on, or fingerprint unlock was allowed. */
    void onLockEnabled();

    /** The passcode was turned off. */
    void onLockDisabled();

    void onFingerprintDisabled();

    /** A resume found that the lock time had not run out, so no lock screen was shown. */
    void onLockNotRequired();

    /** index: the chosen WHICH_LOCK_STATUS entry (immediately, 1, 5 or 10 minutes). */
    void onLockTimeChanged(int index);

    void trackPinChanged();

    void trackPinSetFromSettings();

    void trackPinSet();

    /** attempts: the wrong attempts made before the right PIN. */
    void trackUnlocked(int attempts);

    void trackAttemptLimitReached();

    /** The user asked to reset a forgotten passcode. */
    void trackPasscodeReset(int status);

    /** The user confirmed the dialog shown after too many wrong attempts. */
    void trackAttemptLimitConfirmed(int status);
}
