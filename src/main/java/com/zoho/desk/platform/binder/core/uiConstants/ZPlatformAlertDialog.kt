package com.zoho.desk.platform.binder.core.uiConstants

/**
 * Item and action keys of the SDK's alert dialog screen.
 */
enum class ZPlatformAlertDialog(val key: String) {
    TITLE("zPlatformAlertTitle"),
    MESSAGE("zPlatformAlertMessage"),
    POSITIVE_BUTTON("zPlatformAlertPositiveButton"),
    NEGATIVE_BUTTON("zPlatformAlertNegativeButton"),
    NEUTRAL_BUTTON("zPlatformAlertNeutralButton"),
    DIALOG_CANCELLED("zPlatformAlertDialogCancelled")
}
