/*
 * Adapts a no-argument error callback into an exception-taking handler that ignores the exception.
 */
package com.zoho.desk.marketplace.agentfilter

import com.zoho.desk.provider.exceptions.ZDBaseException

class ErrorCallback(private val onError : () -> Unit) : (ZDBaseException) -> Unit {

    override fun invoke(exception: ZDBaseException) {
        onError()
    }
}
