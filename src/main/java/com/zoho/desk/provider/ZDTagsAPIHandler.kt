package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tags.ZDTagsList
import com.zoho.desk.provider.tags.ZDTicketTagsList
import com.zoho.desk.provider.tickets.ZDTicketsList
import desk.DeskApi

/**
 * Tag related information can be fetched
 */
object ZDTagsAPIHandler {
    /**
     * Created once, on first access of this object, under the JVM's thread-safe class
     * initialisation. Every method below shares this one client.
     */
    private val apiClient: DeskApi = DeskApi()

    /**
     * Associate Tags to the specified Ticket.
     * @param callback The ZDCallback to handle the result with a generic type.
     * @param orgId The Organization ID associated with the Ticket.
     * @param ticketId The ID of the Ticket to which tags are to be associated.
     *
     * @see [ZDTagsList]
     */
    fun associateTag(
        callback: ZDCallback<ZDTagsList>,
        orgId:String, ticketId:String,
        optionalParams: HashMap<String, Any>
    ) {
        // Unlike the list and search calls, optionalParams is non-null here. Callers with nothing
        // to add must pass an empty map rather than null.
        apiClient.associateTag(callback, orgId, ticketId, optionalParams)
    }

    /**
     * Dissociate Tags from the specified Ticket.
     * @param callback The ZDCallback to handle the result with a generic type.
     * @param orgId The Organization ID associated with the Ticket.
     * @param ticketId The ID of the Ticket from which tags are to be dissociated.
     *
     * @see [Void]
     */
    fun dissociateTag(
        callback: ZDCallback<Void>,
        orgId: String, ticketId:String,
        optionalParams: HashMap<String, Any>
    ){
        // The same non-null optionalParams rule as associateTag applies here. The Void callback
        // reports only success or failure.
        apiClient.dissociateTag(callback, orgId, ticketId, optionalParams)
    }

    /**
     *  All recently used ticket tags.
     * @param callback The ZDCallback to handle the result with a generic type.
     * @param orgId The Organization ID associated with the recently used tags.
     *
     * @see [ZDTagsList]
     */
    fun getListRecentTicketTags(
        callback: ZDCallback<ZDTagsList>,
        orgId: String, optionalParams: HashMap<String, Any>?
    ){
        apiClient.getListRecentTicketTags(callback, orgId, optionalParams)
    }

    /**
     * Retrieve a list of all Tags associated with the specified Ticket.
     *
     * @param callback The ZDCallback to handle the result with a generic type.
     * @param orgId The Organization ID associated with the Ticket.
     * @param ticketId The ID of the Ticket for which tags are to be retrieved.
     * @param optionalParams Optional parameters as a HashMap.
     * @see [ZDTicketTagsList]
     */
    fun getListTagsInTicket(
        callback: ZDCallback<ZDTicketTagsList>,
        orgId: String,
        ticketId: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.getListTagsInTicket(callback, orgId, ticketId, optionalParams)
    }

    /**
     * To fetch all the tags of specific Organization.
     *
     * @param callback The ZDCallback to handle the result with a generic type [ZDTagsList] or Null.
     * @param orgId The ID of the Organization for which the tags are to be retrived.
     * @see [ZDTagsList]
     */
    fun getListTicketTags(
        callback: ZDCallback<ZDTagsList?>,
        orgId: String, optionalParams: HashMap<String, Any>?
    ){
        // The callback is typed ZDTagsList?, so handlers must accept a null result, unlike the
        // other tag calls here.
        apiClient.getListTicketTags(callback, orgId, optionalParams)
    }

    /**
     * To fetch the tickets associated with the specified tag.
     *
     * @param callback The ZDCallback to handle the result with a generic type [ZDTicketsList].
     * @param orgId The ID of the Organization to which the tag belongs.
     * @param tagId The ID of the Tag for which the tickets are to be retrieved.
     * @param optionalParams Optional parameters as a HashMap.
     * @see [ZDTicketsList]
     */
    fun getListTicketsByTag(
        callback: ZDCallback<ZDTicketsList>,
        orgId: String, tagId:String,
        optionalParams: HashMap<String, Any>?
    ){
        // This call is keyed by tagId rather than a ticket, and the result is a ZDTicketsList, not
        // a tag list.
        apiClient.getListTicketsByTag(callback, orgId, tagId, optionalParams)
    }

    /**
     *  Search tags.
     * @param callback The ZDCallback to handle the result with a generic type.
     * @param orgId The Organization ID associated with the tags to search.
     *
     * @see [ZDTagsList]
     */
    fun searchTags(
        callback: ZDCallback<ZDTagsList>,
        orgId: String, optionalParams: HashMap<String, Any>?
    ){
        // There is no dedicated query parameter, so any search criteria can only travel in
        // optionalParams, which may be null.
        apiClient.searchTags(callback, orgId, optionalParams)
    }

    /**
     *  Update the recently used tags with the specified Tag.
     * @param callback The ZDCallback to handle the result with a generic type.
     * @param orgId The Organization ID associated with the tag.
     * @param tagId The ID of the Tag to update.
     *
     * @see [Void]
     */
    fun updateRecentTags(
        callback: ZDCallback<Void>, orgId: String, tagId:String,
        optionalParams: HashMap<String, Any>?
    ){
        // Only tagId is passed on its own, and any further input goes through optionalParams. The
        // Void callback carries no result body.
        apiClient.updateRecentTags(callback, orgId, tagId, optionalParams)
    }
}
