package com.zoho.desk.platform.sdk.ui.theme

/**
 * Which colour palette the SDK's screens use; SYSTEM follows the device's night mode.
 */
enum class ZPlatformThemeType {
    SYSTEM,
    LIGHT,
    DARK
}
