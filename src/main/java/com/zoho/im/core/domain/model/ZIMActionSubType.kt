/*
 * Action sub-kinds; kotlinx serializes each by constant name, which its private value repeats.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMActionSubType(private val value: String) {
    CONNECTION_AUTHENTICATE("CONNECTION_AUTHENTICATE"),
    AGENT("AGENT"),
    UNKNOWN("UNKNOWN"),
}
