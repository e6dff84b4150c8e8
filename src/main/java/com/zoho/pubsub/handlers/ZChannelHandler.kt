/*
 * Open, empty subclass of ChatEventAdapter; subclasses override only the callbacks they need.
 */
package com.zoho.pubsub.handlers

import chat.listener.ChatEventAdapter

open class ZChannelHandler: ChatEventAdapter() {
}
