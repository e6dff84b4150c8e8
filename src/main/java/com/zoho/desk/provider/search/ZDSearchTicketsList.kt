package com.zoho.desk.provider.search

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.tickets.ZDTicketDetail

/**
 * This class is a model class for ZDSearchTicketsList
 */
open class ZDSearchTicketsList {

    @SerializedName(value = "data")
    var data = ArrayList<ZDTicketDetail>()

    /**
     * Stays 0 when the response omits "count", whatever data holds.
     */
    @SerializedName(value = "count")
    var count : Int = 0
}
