/*
 * Failure callback that stores the exception on the add/edit ticket binder and then leaves the
 * dispatcher group, so code running after the group can read it from binder.exception.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class ExceptionCallback(val addBinder: AddEditTicketBinder,val dispatcherGroup: ASAPDispatcherGroup) : (ZDPortalException) -> Unit {
    override fun invoke(exception: ZDPortalException) {
        addBinder.exception = exception
        dispatcherGroup.leave()
    }
}
