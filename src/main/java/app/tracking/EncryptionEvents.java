/*
 * Collects the event names for the encryption flow: enabling and disabling with success or
 * failure, privacy warnings with opt in or opt out, the onboarding dialog, and sign-out during
 * enabling or on error. Each value starts with "encryption_" and ends with "-Encryption", so
 * enableSuccess reads as event "encryption_enable_success" in group "Encryption". Every getter on
 * INSTANCE returns its field unchanged.
 */
package app.tracking;

public final class EncryptionEvents {
    public static final EncryptionEvents INSTANCE = new EncryptionEvents();

    /**
     * Success and failure are separate events for both enable and disable, so a caller picks one
     * per outcome.
     */
    private static String enableSuccess = "encryption_enable_success-Encryption";

    private static String enableFailure = "encryption_enable_failure-Encryption";

    private static String disableFailure = "encryption_disable_failure-Encryption";

    /**
     * Privacy events come in sets for enable and disable, each with a warning shown plus opt in
     * and opt out, giving six strings in all.
     */
    private static String privacyEnableWarningShown = "encryption_privacy_enable_warning_shown-Encryption";

    private static String privacyDisableOptIn = "encryption_privacy_disable_opt_in-Encryption";

    private static String privacyEnableOptOut = "encryption_privacy_enable_opt_out-Encryption";

    /**
     * The onboarding dialog has three events: shown, opt in and opt out.
     */
    private static String onboardDialogOptOut = "encryption_onboard_dialog_opt_out-Encryption";

    private static String privacyDisableOptOut = "encryption_privacy_disable_opt_out-Encryption";

    private static String privacyDisableWarningShown = "encryption_privacy_disable_warning_shown-Encryption";

    private static String privacyEnableOptIn = "encryption_privacy_enable_opt_in-Encryption";

    /**
     * enableSignoutIn has success and failure variants of its own, apart from the plain
     * enableSuccess and enableFailure.
     */
    private static String enableSignoutInSuccess = "encryption_enable_signout_in_success-Encryption";

    private static String enableSignoutInFailure = "encryption_enable_signout_in_failure-Encryption";

    private static String enableSignoutIn = "encryption_enable_signout_in-Encryption";

    private static String onboardDialogOptIn = "encryption_onboard_dialog_opt_in-Encryption";

    /**
     * errorSignout belongs to no enable or disable pair and has its own getter.
     */
    private static String errorSignout = "encryption_error_signout-Encryption";

    private static String disableSuccess = "encryption_disable_success-Encryption";

    private static String onboardDialogShown = "encryption_onboard_dialog_shown-Encryption";

    /**
     * Empty private constructor; the fields are static, so the one INSTANCE holds no state of its
     * own.
     */
    private EncryptionEvents() {
    }

    public final String getDisableFailure() {
        return disableFailure;
    }

    public final String getDisableSuccess() {
        return disableSuccess;
    }

    public final String getEnableFailure() {
        return enableFailure;
    }

    public final String getEnableSignoutIn() {
        return enableSignoutIn;
    }

    public final String getEnableSignoutInFailure() {
        return enableSignoutInFailure;
    }

    public final String getEnableSignoutInSuccess() {
        return enableSignoutInSuccess;
    }

    public final String getEnableSuccess() {
        return enableSuccess;
    }

    public final String getErrorSignout() {
        return errorSignout;
    }

    public final String getOnboardDialogOptIn() {
        return onboardDialogOptIn;
    }

    public final String getOnboardDialogOptOut() {
        return onboardDialogOptOut;
    }

    public final String getOnboardDialogShown() {
        return onboardDialogShown;
    }

    public final String getPrivacyDisableOptIn() {
        return privacyDisableOptIn;
    }

    public final String getPrivacyDisableOptOut() {
        return privacyDisableOptOut;
    }

    public final String getPrivacyDisableWarningShown() {
        return privacyDisableWarningShown;
    }

    public final String getPrivacyEnableOptIn() {
        return privacyEnableOptIn;
    }

    public final String getPrivacyEnableOptOut() {
        return privacyEnableOptOut;
    }

    public final String getPrivacyEnableWarningShown() {
        return privacyEnableWarningShown;
    }

    public static final int SIZE = 8;
}
