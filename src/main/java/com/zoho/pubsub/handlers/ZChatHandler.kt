/*
 * Open, empty subclass of ChatMessageAdapter; subclasses override only the callbacks they need.
 */
package com.zoho.pubsub.handlers

import chat.listener.ChatMessageAdapter

open class ZChatHandler: ChatMessageAdapter() {
}
