/*
 * Holds a count that Gson parses from the JSON "count" key and keeps as a string.
 */
package com.zoho.desk.provider.ticketcount

import com.google.gson.annotations.SerializedName

open class ZDTicketCount {
    @SerializedName("count")
    var count = ""
}
