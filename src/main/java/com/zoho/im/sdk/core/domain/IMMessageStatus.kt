/*
 * States a message can be in, with UNKNOWN as the fallback.
 */
package com.zoho.im.sdk.core.domain

/**
 * Message status enum
 */
enum class IMMessageStatus {
    DELETED, SAVED, QUEUED, DELIVERED, READ, FAILED, DEvalED, SENT, UNKNOWN
}
