/*
 * Takes a downloaded ticket form, adjusts it for one organization, caches its sections in
 * repository.formsCache under formKey and passes the same sections to onSuccess. A response
 * without a form is reported as failure code 104, and exceptions are forwarded to onFailure
 * unchanged. The adjustments edit the section and field objects in place, so both the cache and
 * the caller see the rewritten labels.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketForm
import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldConfig

class TicketFormCallback(
    private val repository: TicketsRepository,
    private val formKey: String,
    private val onSuccess: (ArrayList<TicketSection>) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.TicketFormCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onTicketFormDownloaded(ticketForm: TicketForm) {
        if (ticketForm.form != null) {
            val orgId: Long? = repository.prefUtil?.getOrgId()
            // for this one organization, labels are translated and the priority field is hidden
            if (60006847101L == orgId) {
                for (section in ticketForm.form!!.sections) {
                    if (section.sectionName != null
                        && !TicketFieldConfig.labelTranslations[section.sectionName].isNullOrEmpty()
                    ) {
                        section.sectionName = TicketFieldConfig.labelTranslations[section.sectionName]
                    }
                    // Only the last field in a section whose apiName is "priority" is remembered.
                    // It is removed after the loop, so section.fields stays unchanged while it is
                    // being iterated.
                    var priorityFieldForOff: TicketField? = null
                    for (field in section.fields) {
                        if (field.displayLabel != null && !TicketFieldConfig.labelTranslations[field.displayLabel].isNullOrEmpty()) {
                            field.displayLabel = TicketFieldConfig.labelTranslations[field.displayLabel]
                        }
                        if ("priority" == field.apiName) {
                            priorityFieldForOff = field
                        }
                    }
                    if (priorityFieldForOff != null) {
                        section.fields.remove(priorityFieldForOff)
                    }
                }
            }
            repository.formsCache[formKey] = ticketForm.form!!.sections
            onSuccess(ticketForm.form!!.sections)
        } else {
            onFailure(ZDPortalException(104, "No data"))
        }
    }
}
