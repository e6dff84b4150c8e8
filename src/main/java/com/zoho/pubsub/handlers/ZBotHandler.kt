/*
 * Open, empty subclass of ChatListenerAdapter; subclasses override only the callbacks they need.
 */
package com.zoho.pubsub.handlers

import chat.listener.ChatListenerAdapter

open class ZBotHandler: ChatListenerAdapter() {
}
