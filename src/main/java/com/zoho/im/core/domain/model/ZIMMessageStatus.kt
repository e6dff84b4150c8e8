/*
 * Lists message states such as QUEUED, DELIVERED, READ and FAILED, plus UNKNOWN, each serialized
 * under its constant name.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMMessageStatus(private val value: String) {
    DELETED("DELETED"),
    SAVED("SAVED"),
    QUEUED("QUEUED"),
    DELIVERED("DELIVERED"),
    READ("READ"),
    FAILED("FAILED"),
    DEvalED("DEvalED"),
    SENT("SENT"),
    UNKNOWN ("UNKNOWN");
}
