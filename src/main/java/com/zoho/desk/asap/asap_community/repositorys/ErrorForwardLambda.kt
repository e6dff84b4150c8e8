/*
 * Wraps an error handler as a Function1 object that only forwards each exception to it.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalException

class ErrorForwardLambda(private val onError : (ZDPortalException) -> Unit) : Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {
        onError(exception)
    }
}
