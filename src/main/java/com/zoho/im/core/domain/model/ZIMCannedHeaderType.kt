/*
 * Canned header kinds; kotlinx serializes each by name, which its private value repeats.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMCannedHeaderType(private val value: String) {
    TEXT(value = "TEXT"),
    IMAGE("IMAGE"),
    VIDEO("VIDEO"),
    DOCUMENT("DOCUMENT"),
    UNKNOWN("UNKNOWN"),
}
