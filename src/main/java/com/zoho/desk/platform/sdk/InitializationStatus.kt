package com.zoho.desk.platform.sdk

/**
 * Whether an SDK instance has read its UI definitions.
 */
internal enum class InitializationStatus {
    NOT_INITIALIZED,
    SUCCESS,
    FAILURE
}
