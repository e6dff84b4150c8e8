/*
 * Replaces the add/edit ticket binder's sections list with the received ticket sections, then
 * leaves the dispatcher group once the list is stored.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import kotlin.jvm.internal.Lambda

class SectionsCallback(val binder: AddEditTicketBinder, val dispatcherGroup: ASAPDispatcherGroup) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(sections: Any?) {
        val sectionsList = sections as ArrayList<TicketSection>
        binder.sectionsList = sectionsList
        dispatcherGroup.leave()
    }

}
