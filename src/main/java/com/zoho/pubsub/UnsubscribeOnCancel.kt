/*
 * A completion handler, typed as Function1<Throwable?, Unit>, that calls pubSub.unSubscribe with
 * its stored request fields when a job ends by cancellation.
 */
package com.zoho.pubsub

import pubsubmodel.PubSubConfigModel
import java.util.concurrent.CancellationException

class UnsubscribeOnCancel(
    val pubSub: PubSub,
    val wmsId: String,
    val callback: SubscribeCallback,
    val authType: String,
    val product: String,
    val sessionId: String,
    val authId: String,
    val displayName: String,
    val config: String,
    val pubSubKey: String,
    val region: String,
    val tokenStore: PubSubConfigModel?
) :
    Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        // A null cause means normal completion and any other throwable means failure, and both do
        // nothing. On the JVM, coroutine cancellation exceptions are
        // java.util.concurrent.CancellationException, so they match here.
        when (throwable) {
            null -> {}
            is CancellationException -> pubSub.unSubscribe(
                wmsId, callback, authType,
                product, sessionId, authId, displayName, config, pubSubKey,
                region, tokenStore
            )
            else -> {}
        }
        return
    }
}
