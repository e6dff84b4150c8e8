/*
 * Checks whether the device can authenticate and, if it can, shows a BiometricPrompt whose results
 * reach the listener through BiometricAuthCallback. One flag picks the authenticators for both the
 * capability check and the prompt, so the two always accept the same methods: weak biometrics plus
 * device credential when true, and weak biometrics alone when false. If the check does not pass,
 * no prompt is shown and the listener gets ERROR_NO_BIOMETRICS straight away.
 */
package app.biometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.R

class BiometricAuthHelper {
    fun authenticate2(
        activity: FragmentActivity,
        listener: AuthResultListener,
        isBiometricAllowed: Boolean
    ) {
        val canAuthenticate = if (isBiometricAllowed) BiometricManager.from(activity).canAuthenticate(
            BIOMETRIC_WEAK or DEVICE_CREDENTIAL
        )
        else  BiometricManager.from(activity).canAuthenticate(BIOMETRIC_WEAK)
        // Any other status, such as nothing enrolled or no hardware, is reported as the same
        // single error.
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            showBiometricPrompt(activity, listener, isBiometricAllowed)
        } else {
            val errorDescription = IAMErrorCodes.no_device_lock_enrolled.description
            listener.onError(BiometricPrompt.ERROR_NO_BIOMETRICS, errorDescription)
        }
    }

    private fun showBiometricPrompt(
        activity: FragmentActivity, listener: AuthResultListener, isBiometricEnabled: Boolean
    ) {
        val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.android_sso_bio_metric_dialog_title))
            .setSubtitle(activity.getString(R.string.android_sso_bio_metric_dialog_description))
        if (isBiometricEnabled) {
            promptInfoBuilder.setAllowedAuthenticators(BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
        } else {
            // Without device credential a negative button is required.
            promptInfoBuilder.setAllowedAuthenticators(BIOMETRIC_WEAK)
            promptInfoBuilder.setNegativeButtonText(activity.getString(R.string.common_cancel))
        }
        val promptInfo = promptInfoBuilder.build()

        // Prompt callbacks run on the main thread, so the listener can update the UI directly.
        val executor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt =
            BiometricPrompt(activity, executor, BiometricAuthCallback(listener))
        biometricPrompt.authenticate(promptInfo)
    }
}
