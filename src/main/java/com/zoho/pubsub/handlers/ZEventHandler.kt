package com.zoho.pubsub.handlers

import protocol.IncomingMessage as ComposedModifier
import protocol.ProtocolFailure as CustomizerTable
import protocol.OutgoingMessage
import protocol.ResponseListener

/**
 * Redeclares every ResponseListener callback without a body, so implementers must supply all six,
 * including onTimeOut.
 */
interface ZEventHandler: ResponseListener {
    override fun onBeforeSend(message: OutgoingMessage)
    override fun onSuccess(message: ComposedModifier?)
    override fun onProgress(message: ComposedModifier?)
    override fun onComplete(message: ComposedModifier?, success: Boolean)
    override fun onFailure(error: CustomizerTable?)
    override fun onTimeOut(message: OutgoingMessage?)
}
