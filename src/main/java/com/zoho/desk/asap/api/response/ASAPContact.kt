/*
 * Gson model of one contact; email, name, id and photoUrl read as empty strings when their keys
 * are absent.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.SerializedName

class ASAPContact {
    @SerializedName("email")
    val email: String = ""

    @SerializedName("name")
    val name: String = ""

    @SerializedName("id")
    val id: String = ""

    @SerializedName("photoUrl")
    val photoUrl: String = ""

}
