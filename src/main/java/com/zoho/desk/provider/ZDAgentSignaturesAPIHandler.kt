package com.zoho.desk.provider

import com.zoho.desk.provider.agentsignature.ZDAgentSignature
import com.zoho.desk.provider.callbacks.ZDCallback

import java.util.HashMap

import desk.DeskApi

/**
 * Forwards signature calls to the API client, and results arrive through the callback.
 */
object ZDAgentSignaturesAPIHandler {

    /**
     * Unlike the other handlers, this builds its own DeskApi instance when the object is
     * first accessed instead of calling getInstance().
     */
    private var apiClient = DeskApi()

    /**
    List your signatures.

     * @param orgId Unique identifier of an organization.
     * @param agentId Unique identifier of an agent.
     */
    fun getSignaturesOfAgent(
        callback: ZDCallback<ZDAgentSignature>,
        orgId: String,
        agentId: String
    ){
        apiClient.getSignaturesOfAgent(callback, orgId, agentId)
    }

    /**
    Update your personal signatures.

     * @param orgId Unique identifier of an organization.
     * @param agentId Unique identifier of an agent.
     * @param data Signature data.
     */
    fun updateSignaturesOfAgent(
        callback: ZDCallback<ZDAgentSignature>,
        orgId: String,
        agentId: String,
        data: HashMap<String, Any>
    ){
        // data is required here, so there is no null case to handle.
        apiClient.updateSignaturesOfAgent(callback, orgId, agentId, data)
    }

    /**
    Update your personal customized signatures.

     * @param orgId Unique identifier of an organization.
     * @param agentId Unique identifier of an agent.
     * @param data Signature data.
     */
    fun updateCustomizedSignaturesOfAgent(
        callback: ZDCallback<ZDAgentSignature>,
        orgId: String,
        agentId: String,
        data: HashMap<String, Any>
    ){
        apiClient.updateCustomizedSignaturesOfAgent(callback, orgId, agentId, data)
    }
}
