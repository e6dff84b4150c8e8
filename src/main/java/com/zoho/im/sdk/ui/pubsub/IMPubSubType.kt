/*
 * Names the pub/sub event kinds, each constant paired with a fully qualified event class name
 * string.
 */
package com.zoho.im.sdk.ui.pubsub

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class IMPubSubType(private val rawValue: String) {
    /**
     * SerialName sets each constant's serialized form to the same string as its rawValue, so
     * decoding that exact string yields the matching constant.
     */
    @SerialName("com.zoho.im.client.model.event.IMMessageAddedEvent")
    MESSAGE_ADDED("com.zoho.im.client.model.event.IMMessageAddedEvent"),

    @SerialName("com.zoho.im.client.model.event.IMSessionReadEvent")
    SESSION_READ("com.zoho.im.client.model.event.IMSessionReadEvent"),

    @SerialName("com.zoho.im.client.model.event.IMSessionStatusUpdatedEvent")
    SESSION_UPDATE("com.zoho.im.client.model.event.IMSessionStatusUpdatedEvent"),

    @SerialName("com.zoho.im.client.model.event.IMMessageMetaUpdatedEvent")
    MESSAGE_META_UPDATE("com.zoho.im.client.model.event.IMMessageMetaUpdatedEvent");
}
