package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

/**
 * Internal enum to represent the message content type.
 */
@Serializable
internal enum class IMMessageType(private val value: String) {
    /**
     * kotlinx encodes these by constant name; the private value mirrors it.
     */
    TEXT("TEXT"),
    HTML("HTML"),
    URL("URL");
}
