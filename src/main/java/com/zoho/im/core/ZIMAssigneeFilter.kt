package com.zoho.im.core

/**
 * Filter type to fetch chat list against assignee.
 *
 * @property value raw value of the filter
 */
enum class ZIMAssigneeFilter(val value: String) {
    /**
     * fetches all the chats
     */
    ALL("NONE"),

    /**
     * fetches only the chats assigned to login user.
     */
    MINE("MINE"),

    /**
     * fetches only unassigned chats
     */
    UNASSIGNED("UNASSIGNED"),

    /**
     * fetches only the chats assigned to bot
     */
    BOT("BOT")
}
