/*
 * Adapts ResponseListener with empty default callbacks, so implementers need only supply onFailed,
 * which onComplete calls whenever success is false.
 */
package com.zoho.pubsub

import protocol.IncomingMessage
import protocol.OutgoingMessage
import protocol.ProtocolFailure
import protocol.ResponseListener

interface PEXMessageCallback: ResponseListener {
    override fun onSuccess(data: IncomingMessage) {}

    override fun onProgress(incomingMessage: IncomingMessage) {}

    override fun onBeforeSend(after: OutgoingMessage) {}

    override fun onTimeOut(outgoingMessage: OutgoingMessage) {}

    override fun onFailure(failure: ProtocolFailure) {}

    /**
     * The incoming message is not inspected here; only the success flag decides whether onFailed
     * runs.
     */
    override fun onComplete(incomingMessage: IncomingMessage, success: Boolean) {
        if (!success) onFailed("")
    }
    fun onFailed(exception: Any)
}
