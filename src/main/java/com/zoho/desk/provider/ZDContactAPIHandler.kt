package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.contacts.ZDAccountList
import com.zoho.desk.provider.contacts.ZDContactDetail
import com.zoho.desk.provider.contacts.ZDContactStatistics
import com.zoho.desk.provider.contacts.ZDContactsHelpCenterList
import com.zoho.desk.provider.contacts.ZDContactsList
import com.zoho.desk.provider.contacts.ZDPortalUsers
import com.zoho.desk.provider.tickets.ZDTicketsList

import java.util.ArrayList
import java.util.HashMap

import desk.DeskApi

/**
 * Forwards contact calls to the API client one to one, and no argument is checked here. These
 * methods return nothing, so every result reaches the caller through the callback.
 */
object ZDContactAPIHandler {

    /**
     * Fetched once, when this object is first accessed, and shared by all methods.
     */
    private val apiClient = DeskApi.getInstance()

    /**
     Retrieve list of contacts.

     * @param orgId Unique identifier of an organization.
     * @param optionalParams Optional parameters.
     */
    fun getAllContacts(
        callback: ZDCallback<ZDContactsList>,
        orgId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        // optionalParams may be null and is passed on unchanged.
        apiClient.getAllContacts(callback, orgId, optionalParams)
    }

    /**
     Retrieve details of a contact.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of a contact.
     * @param optionalParams Optional parameters.
     */
    fun getContact(
        callback: ZDCallback<ZDContactDetail>,
        orgId: String,
        contactId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        apiClient.getContact(callback, orgId, contactId, optionalParams)
    }

    /**
     Get the account associated to a contact.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of a contact.
     * @param optionalParams Optional parameters.
     */
    fun getAccountByContact(
        callback: ZDCallback<ZDAccountList>,
        orgId: String,
        contactId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        // The result type is a list, not a single account.
        apiClient.getAccountByContact(callback, orgId, contactId, optionalParams)
    }

    /**
     * Get information of a contact's helpcenter.
     *
     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of a contact.
     * @param optionalParams Optional parameters.

     */
    fun getHelpCenterByContact(
        callback: ZDCallback<ZDContactsHelpCenterList>,
        orgId: String,
        contactId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        apiClient.getHelpCenterByContact(callback, orgId, contactId, optionalParams)
    }
     /**
     Retrieve ticket information of a contact.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of a contact.
     * @param optionalParams Optional parameters.
     */
    fun getTicketsByContact(
        callback: ZDCallback<ZDTicketsList>,
        orgId: String,
        contactId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        apiClient.getTicketsByContact(callback, orgId, contactId, optionalParams)
    }

    /**
     Retrieve a contact's ticket statistics.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of a contact.
     * @param optionalParams Optional parameters.
     */
    fun getStatisticsByContact(
        callback: ZDCallback<ZDContactStatistics>,
        orgId: String,
        contactId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        apiClient.getStatisticsByContact(callback, orgId, contactId, optionalParams)
    }

    /**
     Retrieves details of list of contacts.

     * @param orgId Unique identifier of an organization.
     * @param ids List of contact IDs.
     * @param optionalParams Optional parameters.
     */
    fun listContactsByIds(
        callback: ZDCallback<ZDContactsList>,
        orgId: String,
        ids: ArrayList<String>,
        optionalParams: HashMap<String, Any>?
    ) {
        // ids is passed on as the same ArrayList. It is not copied here or checked for duplicates
        // or emptiness.
        apiClient.listContactsByIds(callback, orgId, ids, optionalParams)
    }

    /**
     Create a new contact.

     * @param orgId Unique identifier of an organization.
     * @param lastName Last name of a contact.
     * @param optionalParams Optional parameters.
     */
    fun createContact(
        callback: ZDCallback<ZDContactDetail>,
        orgId: String,
        lastName: String,
        optionalParams: HashMap<String, Any>?
    ) {
        // lastName is the only field required here; everything else goes in optionalParams.
        apiClient.createContact(callback, orgId, lastName, optionalParams)
    }

    /**
     Update the details of a contact.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of a contact.
     * @param optionalParams Optional parameters.
     */
    fun updateContact(
        callback: ZDCallback<ZDContactDetail>,
        orgId: String,
        contactId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        // The field map is nullable here, unlike updateAccount in ZDAccountAPIHandler.
        apiClient.updateContact(callback, orgId, contactId, optionalParams)
    }

    /**
     Delete contacts.

     * @param orgId Unique identifier of an organization.
     * @param contactIds Unique identifier of a contact ids
     */
    fun deleteContact(
        callback: ZDCallback<Void>,
        orgId: String,
        contactIds: List<String>
    ) {
        // Takes several ids at once and no optional parameters. Void leaves nothing to read from
        // the callback.
        apiClient.deleteContact(callback, orgId, contactIds)
    }

    /**
     Mark contacts as spam.

     * @param orgId Unique identifier of an organization.
     * @param isSpam Mark or unmark the specified contacts as spam
     * @param contactIds the list of contactIds
     * @param optionalParams Optional parameters.
     */
    fun markContactAsSpam(
        callback: ZDCallback<Void>,
        orgId: String,
        isSpam: Boolean,
        contactIds: List<String>,
        optionalParams: HashMap<String, Any>?
    ) {
        // One flag covers both directions, so unmarking needs no separate method.
        apiClient.markContactAsSpam(callback, orgId, isSpam, contactIds, optionalParams)
    }

    /**
     Invite a contact as an end-user.

     * @param orgId Unique identifier of an organization.
     * @param contactId Unique identifier of a contact.
     * @param helpCenterId Unique identifier of a helpcenter.
     * @param optionalParams Optional parameters.
     */
    fun inviteAsEndUser(
        callback: ZDCallback<Void>,
        orgId: String,
        contactId: String,
        helpCenterId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        // Both contactId and helpCenterId are required. Void leaves nothing to read from the
        // callback.
        apiClient.inviteAsEndUser(callback, orgId, contactId, helpCenterId, optionalParams)
    }

    /**
     * Update the user detail.
     *
     * @param orgId Unique Identifier of an organization [required]
     * @param userId Unique identifier of a user [required]
     * @param optionalParams Optional parameters [optional]
     */
    fun updatePortalUser(
        callback: ZDCallback<ZDPortalUsers>,
        orgId: String,
        userId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        // Takes a user id rather than a contact id, and returns ZDPortalUsers.
        apiClient.updatePortalUser(callback, orgId, userId, optionalParams)
    }
}
