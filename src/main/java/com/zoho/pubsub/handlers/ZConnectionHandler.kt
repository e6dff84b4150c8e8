/*
 * Supplies the connection's domain and subdomain by reading the PubSub properties for the stored
 * userId on every call.
 */
package com.zoho.pubsub.handlers

import chat.listener.ConnectionHandler
import com.zoho.pubsub.PubSub

open class ZConnectionHandler: ConnectionHandler() {
    /**
     * Selects which user's properties both getters read; set it before they run.
     */
    internal var userId:String = ""
    override fun getDomain(): String {
        return PubSub.getInstance().getPubSubProperties(userId).domain
    }

    override fun getSubDomain(): String {
        return PubSub.getInstance().getPubSubProperties(userId).service
    }
}
