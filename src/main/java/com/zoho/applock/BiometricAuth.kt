package com.zoho.applock

import android.content.Context
import androidx.biometric.BiometricManager

/**
 * Whether biometric unlock can be offered. The lock screen's prompt uses the default (weak)
 * biometric authenticators, so the status is asked for those.
 */
class BiometricAuth {
    companion object {
        /** Statuses for which the fingerprint setting is shown: usable, or usable after enrolling. */
        fun getAllowedAuthenticators(): List<Int> =
            listOf(BiometricManager.BIOMETRIC_SUCCESS, BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)

        /** BiometricManager's canAuthenticate result: BIOMETRIC_SUCCESS (0) when a prompt can run. */
        fun getAuthenticationStatus(context: Context): Int =
            BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
    }
}
