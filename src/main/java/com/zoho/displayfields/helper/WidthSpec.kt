package com.zoho.displayfields.helper

/**
 * Specifies how DisplayFields should be measured horizontally.
 */
enum class WidthSpec {
    FIXED,

    DYNAMIC
}
