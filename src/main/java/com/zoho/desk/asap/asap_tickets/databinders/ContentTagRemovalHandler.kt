/*
 * Callback that asks the reply binder to check for content tag removal, whether it gets an
 * exception or null.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal class ContentTagRemovalHandler(private val binder:TicketReplyBinder):Function1<ZDPortalException?,Unit>{

    override fun invoke(exception: ZDPortalException?) {
        binder.checkForContentTagRemoval()
    }
}
