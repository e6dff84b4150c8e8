/*
 * Sends a resubscribe operation through the shared httpClient of the PubSub instance. The region
 * passed in is replaced with the domain from getPubSubProperties(region), and the result reaches
 * the given ForwardingCallback.
 */
package com.zoho.pubsub

import pubsubmodel.PubSubConfigModel

internal suspend fun resubscribeCoroutine(pubSub: PubSub, callback: ForwardingCallback, wmsId: String, authType: String,
                                 product: String, sessionId: String, authId: String, displayName: String,
                                 config: String, pubSubKey: String, tokenStore: PubSubConfigModel?, region: String?
) {
    pubSub.let { pubSubInstance ->
        pubSubInstance.httpClient.sendRequest(
            callback, wmsId,
            authType, product, sessionId, authId, displayName, config,
            pubSubKey, "resubscribe", tokenStore, pubSubInstance.getPubSubProperties(region).domain
        )
    }
}
