/*
 * Replaces the binder's template list with the received templates and then leaves the dispatcher
 * group. Because the list is cleared first, a null result leaves it empty and drops templates from
 * any earlier call.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketTemplate
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class TemplatesListHandler(
    private val binder: AddEditTicketBinder,
    private val group: ASAPDispatcherGroup)
    :Function1<ArrayList<*>?, Unit>{

    override fun invoke(desktemplates: ArrayList<*>?) {
        binder.currentTemplatesList.clear()
        if (desktemplates != null)
            binder.currentTemplatesList.addAll(desktemplates as ArrayList<TicketTemplate>)
        group.leave()
    }
}
