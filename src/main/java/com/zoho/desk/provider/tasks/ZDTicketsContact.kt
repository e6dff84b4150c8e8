package com.zoho.desk.provider.tasks

import com.google.gson.annotations.SerializedName

/**
 * Object representing contact details for ticket
 */
open class ZDTicketsContact {
    /**
     * Contact first name
     */
    @SerializedName("firstName")
    var firstName: String? = null

    /**
     * * Contact Last name
     */
    @SerializedName("lastName")
    var lastName: String = ""

    /**
     * Contact id
     */
    @SerializedName("id")
    var id: String = ""
}
