/*
 * Sets how an extension error is handled: not at all, logged, or displayed.
 */
package com.zoho.desk.marketplace.utils

enum class ZDExtensionErrorType {
    NONE,
    LOG,
    DISPLAY
}
