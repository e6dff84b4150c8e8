/*
 * Forwards BiometricPrompt outcomes to an AuthResultListener: a success becomes onSuccess, and
 * both a system error and an unrecognised attempt become onError with a code and a message.
 */
package app.biometric

import androidx.biometric.BiometricPrompt
import com.zoho.accounts.zohoaccounts.IAMErrorCodes

class BiometricAuthCallback(private val listener: AuthResultListener) :
    BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        listener.onError(errorCode, errString.toString())
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        listener.onSuccess()
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        val error = IAMErrorCodes.device_lock_authentication_failed.description
        // A rejected attempt has no platform error code, so -1 marks it for the listener.
        listener.onError(-1, error)
    }
}
