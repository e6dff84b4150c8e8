/*
 * On a ticket-details failure, passes null to the optional contact callback. It then leaves the
 * binder's dispatcher group, even when no callback was given.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPContact

class TicketDetailsErrorCallback(private val binder: TicketDetailsBinder, private val callback : ((ArrayList<ASAPContact>?) -> Unit)?) : (ZDPortalException?)-> Unit{
    override fun invoke(exception: ZDPortalException?) {
        callback?.invoke(null)
        binder.dispatcherGrp.leave()
    }
}
