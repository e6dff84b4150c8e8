package com.zoho.im.core.domain.model

/**
 * Action types of an info action.
 */
enum class ZIMInfoActionType {
    /**
     * valueOf lookups need these exact upper-case names, including UN_IDENTIFIED.
     */
    END_SESSION, CHAT_ACCEPT, CHAT_TRANSFER, CHAT_REOPEN, BLOCK_SESSION, UNBLOCK_SESSION, ADD_PARTICIPANT, REMOVE_PARTICIPANT, USER_LEFT, USER_JOINED, CHAT_REOPENED_ON_TRANSFER, CHAT_AUTO_ASSIGN, UN_IDENTIFIED
}
