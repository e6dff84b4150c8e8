/*
 * Kinds of message content, from plain text to layouts and templates.
 */
package com.zoho.im.sdk.core.domain

/**
 * Message types enum
 */
enum class IMMessageType {
    TEXT, INFO, ATTACHMENT, LOCATION, LAYOUT, TEMPLATE, EXTERNAL_INFO, ACTION, UNKNOWN
}
