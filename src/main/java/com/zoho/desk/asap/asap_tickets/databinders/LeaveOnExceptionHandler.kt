/*
 * Leaves the dispatcher group when a request fails, so a failed fetch is counted as done, just as
 * a successful one is.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class LeaveOnExceptionHandler constructor(private val dispatcherGroup: ASAPDispatcherGroup) :
    (ZDPortalException) -> Unit {

    override fun invoke(exception: ZDPortalException) {
        dispatcherGroup.leave()
    }

}
