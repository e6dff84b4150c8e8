/*
 * Gives the outcome of sending a reply: ACCEPTED, or a named condition such as an ended session,
 * an inactive channel, exhausted credit or an offline end user, plus UNKNOWN. Each constant
 * serializes under its own name.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMReplyStatus(private val rawValue: String) {
    ACCEPTED("ACCEPTED"),
    SESSION_ENDED("SESSION_ENDED"),
    SESSION_BLOCKED("SESSION_BLOCKED"),
    SESSION_EXPIRED("SESSION_EXPIRED"),
    NOT_AN_ASSIGNEE("NOT_AN_ASSIGNEE"),
    UNASSIGNED("UNASSIGNED"),
    CHANNEL_INACTIVE("CHANNEL_INACTIVE"),
    CHANNEL_DELETED("CHANNEL_DELETED"),
    CHANNEL_REVOKED("CHANNEL_REVOKED"),
    CREDIT_EXHAUSTED("CREDIT_EXHAUSTED"),
    SANDBOX_LIMIT_REACHED("SANDBOX_LIMIT_REACHED"),
    ENDUSER_OFFLINE("ENDUSER_OFFLINE"),
    UNKNOWN("UNKNOWN") 
}
