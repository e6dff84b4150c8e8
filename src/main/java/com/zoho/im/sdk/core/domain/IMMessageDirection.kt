/*
 * Whether a message is incoming or outgoing.
 */
package com.zoho.im.sdk.core.domain

/**
 * Message direction
 */
enum class IMMessageDirection {
    IN, OUT
}
