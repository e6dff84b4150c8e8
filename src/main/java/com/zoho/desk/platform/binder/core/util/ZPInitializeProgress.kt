package com.zoho.desk.platform.binder.core.util

/**
 * Outcome of a binder's initialize step; the UI is filled only after SUCCESS.
 */
enum class ZPInitializeProgress {
    SUCCESS,
    FAILURE
}
