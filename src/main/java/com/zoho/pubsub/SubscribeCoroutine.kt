/*
 * Sends a subscribe operation through pubSub.httpClient using the domain looked up for region, and
 * SubscribeCallback receives the result. Unlike the resubscribe and unsubscribe wrappers, this one
 * requires a non-null tokenStore and region.
 */
package com.zoho.pubsub

import pubsubmodel.PubSubConfigModel

internal suspend fun subscribeCoroutine(
    pubSub: PubSub, callback: SubscribeCallback, wmsId: String, authType: String,
    product: String, sessionId: String, authId: String, displayName: String,
    config: String, pubSubKey: String, tokenStore: PubSubConfigModel,
    region: String
) {
    val httpClient = pubSub.httpClient
    httpClient.sendRequest(
        callback, wmsId, authType, product, sessionId, authId, displayName, config, pubSubKey,
        "subscribe", tokenStore, pubSub.getPubSubProperties(region).domain
    )
}
