/*
 * Adds, removes and lists the followers of one ticket by forwarding each call to the DeskApi
 * instance held since first use.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickets.ZDTicketFollowers
import desk.DeskApi
import java.util.ArrayList

object ZDTicketFollowerAPIHandler {
    private val api = DeskApi.getInstance()

    /**
     * The callback type here is Unit? rather than the Void? used by other calls that return
     * nothing, so callers implement ZDCallback<Unit?>. followerIds must be an ArrayList, and
     * removeFollowers follows the same rules.
     */
    fun addFollowers(callback: ZDCallback<Unit?>, orgId: String, ticketId: String, followerIds: ArrayList<String>) {
        api.addFollowers(callback, orgId, ticketId, followerIds)
    }

    fun removeFollowers(callback: ZDCallback<Unit?>, orgId: String, ticketId: String, followerIds: ArrayList<String>) {
        api.removeFollowers(callback, orgId, ticketId, followerIds)
    }

    fun getFollowers(callback: ZDCallback<ZDTicketFollowers?>, orgId: String, ticketId: String) {
        api.getFollowers(callback, orgId, ticketId)
    }
}
