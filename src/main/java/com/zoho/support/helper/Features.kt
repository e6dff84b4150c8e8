/*
 * Declares five feature identifiers as plain enum constants with no attached data.
 */
package com.zoho.support.helper

enum class Features {
    IM,
    MARKETPLACE,
    ZENNONIX,
    ASAP,
    PUSH_NOTIFICATIONS,
}
