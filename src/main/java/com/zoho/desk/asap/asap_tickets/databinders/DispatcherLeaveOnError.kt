/*
 * Error callback that ignores the exception and only calls leave on the dispatcher group, so a
 * failed request still leaves the group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class DispatcherLeaveOnError(private val group:ASAPDispatcherGroup):Function1<ZDPortalException,Unit>{

    override fun invoke(exception: ZDPortalException) {
        group.leave()
    }
}
