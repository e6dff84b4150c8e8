package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.threads.ZDAuthor

/**
 * Adds name and id fields on top of ZDAuthor, filled by Gson from the JSON keys below.
 */
public open class ZDResolutionAuthor: ZDAuthor() {
    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("id")
    var id = ""

}
