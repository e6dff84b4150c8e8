/*
 * Holds one ticket section as Gson parses it. Its fields stay loosely typed maps, so any per-field
 * JSON keys pass through unchanged.
 */
package com.zoho.desk.provider.layouts

import com.google.gson.annotations.SerializedName

open class ZDTicketsSections {

    @SerializedName("isCustomSection")
    var isCustomSection: Boolean = false

    @SerializedName("name")
    var name: String = ""

    @SerializedName("i18NLabel")
    var i18NLabel: String = ""

    @SerializedName("id")
    var id: String = ""


    @SerializedName("fields")
    var fields: ArrayList<HashMap<String, Any?>?> = ArrayList()
}
