package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.channels.ZDChannelList

import desk.DeskApi

object ZDChannelAPIHandler {

    private val apiClient = DeskApi.getInstance()

    /**
    Retrieves the list of all the channels available in the portal.

     * @param orgId Unique identifier of an organization.
     */

    fun getChannels(
        callback: ZDCallback<ZDChannelList>,
        orgId: String
    ){
        // Takes only the organization, so there are no optional parameters to pass.
        apiClient.getChannels(callback, orgId)
    }
}
