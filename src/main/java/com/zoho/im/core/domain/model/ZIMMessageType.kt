/*
 * Classifies message content, from plain TEXT to LAYOUT or ACTION, serialized by constant name.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMMessageType {
    TEXT,
    INFO,
    ATTACHMENT,
    LOCATION,
    LAYOUT,
    TEMPLATE,
    EXTERNAL_INFO,
    ACTION,
    UNKNOWN
}
