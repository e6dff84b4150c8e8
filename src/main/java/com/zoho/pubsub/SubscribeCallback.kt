/*
 * Handles the subscribe reply. On success it notifies the wrapped callback first, then calls
 * pubSub.looper with the userId, userName and config stored for the region, plus the retry delay,
 * job and scope it was built with. Failures go to pubSub.onFailed, as in ForwardingCallback.
 */
package com.zoho.pubsub

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope

class SubscribeCallback(
    val callback: NetworkCallback, val pubSub: PubSub, val region: String,
    val wmsId: String, val authType: String, val product: String, val sessionId: String, val authId: String, val displayName: String,
    val retryDelay: Long, val job: CompletableJob, val scope: CoroutineScope
) : NetworkCallback {

    override fun onSuccess() {
        callback.onSuccess()
        pubSub.looper(
            region, callback, pubSub.getPubSubProperties(region).userId, wmsId, authType,
            pubSub.getPubSubProperties(region).userName, product, sessionId, authId, displayName,
            pubSub.getPubSubProperties(region).config, retryDelay, job, scope
        )
    }

    override fun onFailed(exception: Any) {
        pubSub.onFailed(region, callback, displayName, exception)
    }
}
