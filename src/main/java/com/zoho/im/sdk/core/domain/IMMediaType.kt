package com.zoho.im.sdk.core.domain

/**
 * Media type for attachments
 */
enum class IMMediaType {
    IMAGE, AUDIO, VIDEO, DOCUMENT
}
