/*
 * Sends an unsubscribe operation through pubSub.httpClient, then cancels job.
 */
package com.zoho.pubsub

import kotlinx.coroutines.CompletableJob
import pubsubmodel.PubSubConfigModel

internal suspend fun unsubscribeCoroutine(pubSub: PubSub, callback: NetworkCallback, wmsId: String,
                                 authType: String, product: String, sessionId: String, authId: String,
                                 displayName: String, config: String, pubSubKey: String, tokenStore: PubSubConfigModel?, region: String?, job: CompletableJob) {
    pubSub.let { pubSubInstance ->
        pubSubInstance.httpClient.sendRequest(callback, wmsId, authType, product, sessionId, authId, displayName, config, pubSubKey, "unsubscribe", tokenStore,
            pubSubInstance.getPubSubProperties(region).domain)
        // sendRequest invokes its callback before returning, so the job is cancelled only after
        // the outcome has been reported, whether it succeeded or failed.
        job.cancel()
    }
}
