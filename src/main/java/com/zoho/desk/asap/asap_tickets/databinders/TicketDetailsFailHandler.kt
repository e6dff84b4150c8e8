/*
 * On a failed ticket detail request, leaves the binder's dispatcher group so the screen can
 * proceed.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

class TicketDetailsFailHandler(val binder: TicketDetailsBinder) : (ZDPortalException) -> Unit {

    override fun invoke(exception: ZDPortalException) {
        binder.dispatcherGrp.leave()
    }

}
