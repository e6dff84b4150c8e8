/*
 * One shared handler that ignores portal exceptions, for callers that need no reaction on failure.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal object NoOpExceptionHandler : (ZDPortalException) -> Unit {

    override fun invoke(exception: ZDPortalException) {}

}
