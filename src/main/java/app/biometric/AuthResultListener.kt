package app.biometric

/** What a biometric (or device credential) prompt reports back. */
interface AuthResultListener {
    fun onSuccess()

    /** errorCode is a BiometricPrompt error code, or -1 for a rejected attempt. */
    fun onError(errorCode: Int, errorMessage: String)
}
