/*
 * Gson fills the list from the JSON "data" array of time entries; otherwise it stays empty.
 */
package com.zoho.desk.provider.tickets

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class ZDTicketTimeEntryList {
    @SerializedName("data")
    var data = ArrayList<ZDTicketTimeEntry>()
}
