package com.zoho.pubsub

/**
 * The outcome of one pub-sub request: onSuccess, or onFailed with what went wrong (the server's
 * PubSubCredentials error, an HTTP status code or an exception).
 */
interface NetworkCallback {
    fun onSuccess()

    fun onFailed(exception: Any)
}
