/*
 * An error callback that discards every failure, so nothing is logged or retried.
 */
package com.zoho.gc.livechat.network

class ErrorIgnoringCallback : ErrorCallback {
    override fun onFailure(e: Exception) {

    }
}
