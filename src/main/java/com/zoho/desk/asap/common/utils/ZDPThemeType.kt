package com.zoho.desk.asap.common.utils

/**
 * Which palette the portal screens use: always light, always dark, or the system's night mode.
 */
enum class ZDPThemeType {
    LIGHT,
    DARK,
    SYSTEM
}
