/*
 * Handles the result of ticket form validation. When there is no error, it shows the loading state
 * and rewrites the shared dataRef in place with contact, uploads, secondary contacts and extra
 * info. It then passes dataRef to the binder's description-extra check, along with submit and
 * exception callbacks. The validation-failure toast and the scroll to the reported field are
 * applied separately from submission.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.google.gson.JsonObject
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

@Suppress("UNCHECKED_CAST")
internal class AddEditTicketSubmitAction(private val binder:AddEditTicketBinder,
                                         private val dataRef:HashMap<String, Any>,
                                         private val extraInfoRef:JsonObject,
                                         private val descriptionExtras:HashMap<String, String>)
    :Function3<Boolean,Boolean,FieldItem?, Unit> {

    override fun invoke(error: Boolean, isValidationRuleApplied: Boolean, ticketProperty: FieldItem?) {
        // Submission runs only when error is false; isValidationRuleApplied and ticketProperty
        // are handled either way.
        if (!error) {
            binder.isdataloading = true
            binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
            binder.showLoader()

            // A present contactId is moved under the contactName key with the same value, and the
            // contactId key is removed; for example, {contactId: "42"} becomes {contactName:
            // "42"}.
            if (dataRef["contactId"] != null) {
                val contactId = dataRef["contactId"] as String
                dataRef["contactName"] = contactId
                dataRef.remove("contactId")
            }

            // Attachments queued in toDelete are deleted before the upload ids are gathered.
            binder.toDelete.forEach {
                binder.deleteAttachments(it)
            }

            // Collects each uploaded attachment's responseId. The uploads key is set only when at
            // least one exists, so otherwise any existing entry is left as it was.
            val uploads = arrayListOf<Any?>()
            binder.uploadedAttachment.forEach {
                uploads.add(it.value.responseId)
            }

            if (uploads.isNotEmpty()) {
                dataRef["uploads"] = uploads
            }
            // Secondary contacts are the chip ids, or an empty list when there are no chips. They
            // are written only for a signed-in user, and then an empty list replaces any earlier
            // value.
            var contacts : List<Any?> = emptyList()
            if(binder.chipListBinder.contacts.isNotEmpty()) {
                val cont = mutableListOf<Any?>()
                binder.chipListBinder.contacts.forEach {
                    cont.add(it.id)
                }
                contacts = cont
            }
            if(binder.prefUtil.isUserSignedIn()) {
                dataRef["secondaryContacts"] = contacts
            }
            binder.checkAndPopulateExtraInfoForTNAppTickets(extraInfoRef, dataRef)
            binder.checkForDescriptionExtraClass(dataRef, TicketSubmitCallback(binder), AddEditTicketExceptionHandler(binder), descriptionExtras)
        }
        if (isValidationRuleApplied) {
            binder.uiHandler?.showToast(binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Toastmsg_addTicket_validation_failure))
        }
        // Scrolls to ticketProperty's field position in patternDataMap key order; a null
        // ticketProperty or an unknown field gives -1, so there is no scroll.
        if (binder.patternDataMap.keys.indexOf(ticketProperty?.ticketField?.apiName) != -1) {
            binder.uiHandler?.scrollToPosition(binder.patternDataMap.keys.indexOf(ticketProperty?.ticketField?.apiName), true)
        }
    }
}
