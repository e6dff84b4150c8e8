/*
 * Lists the states a conversation session can be in, such as CREATED, OPEN, ON_HOLD and ENDED,
 * each serialized by name.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMSessionStatus(private val rawValue: String) {
    CREATED("CREATED"),
    BLOCKED("BLOCKED"),
    ON_HOLD("ON_HOLD"),
    MISSED("MISSED"),
    OPEN("OPEN"),
    ENDED("ENDED"),
    ON_PROGRESS("ON_PROGRESS"),
    UNKNOWN("UNKNOWN")
}
