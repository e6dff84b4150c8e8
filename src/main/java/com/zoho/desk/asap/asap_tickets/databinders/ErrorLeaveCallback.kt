/*
 * Failure handler that ignores the exception and leaves the dispatcher group, just as the success
 * callbacks do.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class ErrorLeaveCallback(val group: ASAPDispatcherGroup) : (ZDPortalException) -> Unit{
    override fun invoke(exp: ZDPortalException) {
        group.leave()
    }
}
