/*
 * Fallback that ignores the exception it receives and creates a contact holding only the e-mail.
 * ContactFetchHandler passes a created contact to ContactSelectedHandler for the owner, and errors
 * go to NoOpExceptionHandler.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalContactsAPI
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.repositorys.ContactFetchHandler

class CreateContactLambda(
    private val owner: ChipListBinder,
    private val email: String
) : (ZDPortalException?) -> Unit {
    override fun invoke(exception: ZDPortalException?) {
        // Fetching the contact failed, so create it from the e-mail
        val onSuccess = ContactSelectedHandler(owner)
        val createData = HashMap<String,Any>().apply {
            this["email"] = email
        }
        ZDPortalContactsAPI.createContact(ContactFetchHandler(onSuccess, NoOpExceptionHandler),
            createData, null)
    }
}
