package com.zoho.desk.provider

import com.zoho.desk.provider.accounts.ZDAccountDetail
import com.zoho.desk.provider.accounts.ZDAccountsList
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickets.ZDTicketsList

import java.util.HashMap

import desk.DeskApi

/**
 * Forwards account calls to the API client. These methods return nothing, so every result reaches
 * the caller through the callback.
 */
object ZDAccountAPIHandler {

    /**
     * Fetched once, when this object is first accessed, and reused by every call.
     */
    private val apiClient = DeskApi.getInstance()

    /**
     Create a new account.

     * @param orgId Unique identifier of an organization.
     * @param accountName Name of an account.
     * @param optionalParam Optional parameters.
     */
    fun createAccount(
        callback: ZDCallback<ZDAccountDetail>,
        orgId: String,
        accountName: String,
        optionalParam: HashMap<String, Any>?
    ){
        // optionalParam may be null when only the account name is sent.
        apiClient.createAccount(callback, orgId, accountName, optionalParam)
    }

    /**
     Get account details.

     * @param orgId Unique identifier of an organization.
     * @param accountId Unique identifier of an account.
     */
    fun getAccount(
        callback: ZDCallback<ZDAccountDetail>,
        orgId: String,
        accountId: String
    ){
        apiClient.getAccount(callback, orgId, accountId)
    }

    /**
     Get tickets of an account.

     * @param orgId Unique identifier of an organization.
     * @param accountId Unique identifier of an account.
     * @param optionalParams Optional parameters.
     */
    fun getTicketsByAccount(
        callback: ZDCallback<ZDTicketsList>,
        orgId: String,
        accountId: String,
        optionalParams: HashMap<String, Any>?
    ){
        apiClient.getTicketsByAccount(callback, orgId, accountId, optionalParams)
    }

    /**
     Retrieve list of accounts.

     * @param orgId Unique identifier of an organization.
     * @param optionalParam Optional parameters.
     */
    fun listAllAccounts(
        callback: ZDCallback<ZDAccountsList>,
        orgId: String,
        optionalParam: HashMap<String, Any>?
    ){
        apiClient.listAllAccounts(callback, orgId, optionalParam)
    }

    /**
     Update the details of an account.

     * @param orgId Unique identifier of an organization.
     * @param accountId Unique identifier of an account.
     * @param optionalParam Fields of the account to update.
     */
   fun updateAccount(
        callback: ZDCallback<ZDAccountDetail>,
        orgId: String,
        accountId: String,
        optionalParam: HashMap<String, Any>
    ){
        // Unlike the other methods here, the field map is non-null, since it carries the update
        // itself.
        apiClient.updateAccount(callback, orgId, accountId, optionalParam)
    }
}
