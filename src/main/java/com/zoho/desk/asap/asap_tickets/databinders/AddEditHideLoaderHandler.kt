/*
 * Hides the add/edit ticket binder's loader when a portal exception arrives, and ignores the
 * exception itself.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal class AddEditHideLoaderHandler(private val binder:AddEditTicketBinder):Function1<ZDPortalException,Unit>{

    override fun invoke(exception: ZDPortalException) {
        binder.hideLoader()
    }
}
