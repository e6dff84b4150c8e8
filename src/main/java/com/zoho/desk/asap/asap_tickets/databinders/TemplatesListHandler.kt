package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class TemplatesListHandler(
    private val binder: AddEditTicketBinder,
    private val group: ASAPDispatcherGroup)
    :Function1<ArrayList<Any?>?, Unit>{

    override fun invoke(desktemplates: ArrayList<Any?>?) {
        // Cleared first, so a null result leaves an empty list; the group is left either way.
        binder.currentTemplatesList.clear()
        if (desktemplates != null)
            binder.currentTemplatesList.addAll(desktemplates)
        group.leave()
    }
}
