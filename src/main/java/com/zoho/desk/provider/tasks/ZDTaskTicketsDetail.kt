package com.zoho.desk.provider.tasks

import com.google.gson.annotations.SerializedName

/**
 * Object representing ticket details for TasksDetail
 */
open class ZDTaskTicketsDetail {
    /**
     * Starts null, so callers must check it. ticketNumber and id start empty instead.
     */
    @SerializedName("contact")
    var contact: ZDTicketsContact? = null

    /**
     * * ticket number
     */
    @SerializedName("ticketNumber")
    var ticketNumber: String = ""

    /**
     * * ticket id of the task
     */
    @SerializedName("id")
    var id: String = ""
}
