/*
 * Wraps a NetworkCallback: success goes straight to it, while failure is routed through
 * pubSub.onFailed along with region and displayName.
 */
package com.zoho.pubsub

class ForwardingCallback(
    val callback: NetworkCallback, val pubSub: PubSub, val region: String?
    , val displayName: String?
) :
    NetworkCallback {
    override fun onFailed(exception: Any) {
        pubSub.onFailed(region, callback, displayName, exception)
    }

    override fun onSuccess() {
        callback.onSuccess()
    }
}
