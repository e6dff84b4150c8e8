/*
 * Forwards agent requests to the shared DeskApi instance: the caller's own details and
 * preferences, one agent, or all agents. Each method returns nothing and hands its ZDCallback and
 * other arguments unchanged to the DeskApi method of the same name.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.agents.ZDMyPreferences
import com.zoho.desk.provider.callbacks.ZDCallback

import java.util.HashMap

import desk.DeskApi

object ZDAgentAPIHandler {

    /**
     * Fetched once, on first access to the object, and reused by every call.
     */
    private val apiClient = DeskApi.getInstance()

    fun getMyInfo(
        callback: ZDCallback<ZDAgentDetail>,
        orgId: String,
        optionalParam: HashMap<String, Any>?
    ){
        apiClient.getMyInfo(callback, orgId, optionalParam)
    }

    /**
     * Unlike the other three calls, this one takes no optional parameters.
     */
    fun getMyPreferences(
        callback: ZDCallback<ZDMyPreferences>,
        orgId: String
    ){
        apiClient.getMyPreferences(callback, orgId)
    }

    fun getAgent(
        callback: ZDCallback<ZDAgentDetail>,
        orgId: String,
        agentId: String,
        optionalParam: HashMap<String, Any>?
    ){
        apiClient.getAgent(callback, orgId, agentId, optionalParam)
    }

    fun listAllAgents(
        callback: ZDCallback<ZDAgentList>,
        orgId: String,
        optionalParam: HashMap<String, Any>?
    ){
        apiClient.listAllAgents(callback, orgId, optionalParam)
    }


}
