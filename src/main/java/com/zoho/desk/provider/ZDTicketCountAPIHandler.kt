/*
 * Fetches ticket counts through the DeskApi instance stored when the object is initialized, either
 * as a typed ZDTicketCount or, for a named field, as raw JSON.
 */
package com.zoho.desk.provider

import com.google.gson.JsonObject
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.ticketcount.ZDTicketCount
import desk.DeskApi
import java.util.HashMap

object ZDTicketCountAPIHandler {
    private val api = DeskApi.getInstance()
    /**
     * Any extra query options go in optionalParams, which may be null.
     */
    fun getTicketCount(callback: ZDCallback<ZDTicketCount?>, orgId: String, optionalParams: HashMap<String, Any>?) {
        api.getTicketCount(callback, orgId, optionalParams)
    }

    /**
     * Unlike getTicketCount, this result is typed JsonObject.
     */
    fun getTicketCountByField(callback: ZDCallback<JsonObject?>, orgId: String, field: String, optionalParams: HashMap<String, Any>?) {
        api.getTicketCountByField(callback, orgId, field, optionalParams)
    }
}
