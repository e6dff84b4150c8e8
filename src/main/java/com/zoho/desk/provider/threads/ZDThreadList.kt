package com.zoho.desk.provider.threads

import com.google.gson.annotations.SerializedName

/**
 * wrapper used when fetching thread list.
 */
open class ZDThreadList {
    /**
     * containing the threads
     */
    @SerializedName("data")
    var data: ArrayList<ZDTicketConversationThread> = ArrayList()
}
