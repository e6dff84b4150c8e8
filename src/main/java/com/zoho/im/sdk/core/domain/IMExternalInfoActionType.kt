/*
 * Event kinds an external-info message can report, such as blocking or new followers.
 */
package com.zoho.im.sdk.core.domain

enum class IMExternalInfoActionType {
    CHAT_BLOCKED, CHAT_UNBLOCKED, NEW_FOLLOWER, GC_CONVERSATION_ENDED, ZIA_CONVERSATION_ENDED, UN_IDENTIFIED
}
