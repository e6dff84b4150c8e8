/*
 * Holds one ticket follower as Gson fills it from the JSON keys named in the annotations; absent
 * keys leave nullable fields null and the others as empty strings.
 */
package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName

class ZDTicketFollower{
    @SerializedName("firstName")
    var firstName: String? = null
    @SerializedName("following")
    var following: String= ""
    @SerializedName("id")
    var id: String = ""
    @SerializedName("lastName")
    var lastName: String? = null
    @SerializedName("photoURL")
    var photoURL: String? = null
    @SerializedName("email")
    var email: String = ""
}
