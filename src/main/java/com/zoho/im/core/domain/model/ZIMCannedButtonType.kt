/*
 * Canned button kinds; kotlinx serializes each by name, which its private value repeats.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMCannedButtonType(private val value: String) {
    QUICK_REPLY(value = "QUICK_REPLY"),
    URL("URL"),
    PHONE_NUMBER("PHONE_NUMBER"),
    UNKNOWN("UNKNOWN"),
}
