/*
 * Open, empty subclass of MessageHandler; subclasses override only the callbacks they need.
 */
package com.zoho.pubsub.handlers

import chat.listener.MessageHandler

open class ZMessageHandler : MessageHandler() {
}
