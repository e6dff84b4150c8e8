/*
 * Failure callback that behaves the same as DispatcherLeaveOnError: it ignores the exception and
 * calls leave on the given dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class DispatcherLeaveOnFailure(private val group:ASAPDispatcherGroup):Function1<ZDPortalException,Unit>{

    override fun invoke(exception: ZDPortalException) {
        group.leave()
    }
}
