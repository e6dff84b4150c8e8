/*
 * Open, empty subclass of ChatRoomAdapter; subclasses override only the callbacks they need.
 */
package com.zoho.pubsub.handlers

import chat.listener.ChatRoomAdapter

open class ZEntityChatHandler : ChatRoomAdapter() {
}
