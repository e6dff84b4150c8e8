package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

/** What an external-information message reports; UN_IDENTIFIED for an action the app doesn't know. */
@Serializable
enum class ZIMExternalInfoActionType {
    CHAT_BLOCKED,
    CHAT_UNBLOCKED,
    NEW_FOLLOWER,
    GC_CONVERSATION_ENDED,
    ZIA_CONVERSATION_ENDED,
    UN_IDENTIFIED,
}
