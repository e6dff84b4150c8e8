/*
 * Redeclares all six ResponseListener callbacks without bodies, so implementers must define each
 * one; only onBeforeSend takes a non-null message.
 */
package com.zoho.pubsub.handlers

import protocol.IncomingMessage
import protocol.ProtocolFailure
import protocol.OutgoingMessage
import protocol.ResponseListener

interface ZEventHandler: ResponseListener {
    override fun onBeforeSend(message: OutgoingMessage)
    override fun onSuccess(message: IncomingMessage?)
    override fun onProgress(message: IncomingMessage?)
    override fun onComplete(message: IncomingMessage?, success: Boolean)
    override fun onFailure(error: ProtocolFailure?)
    override fun onTimeOut(message: OutgoingMessage?)
}
