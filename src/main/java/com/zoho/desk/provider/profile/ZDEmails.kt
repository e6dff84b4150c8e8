/*
 * Describes one email entry decoded by Gson, with snake_case JSON keys mapped onto same-named
 * fields. Keys absent from the JSON leave the defaults of 0, an empty string or false.
 */
package com.zoho.desk.provider.profile

import com.google.gson.annotations.SerializedName

open class ZDEmails {
    @SerializedName("status")
    var status:Int=0
    @SerializedName("email_id")
    var email_id:String=""
    @SerializedName("is_confirmed")
    var is_confirmed:Boolean=false
    @SerializedName("created_time")
    var created_time:String=""
    @SerializedName("is_primary")
    var is_primary:Boolean=false
    @SerializedName("is_zoho_email")
    var is_zoho_email:Boolean=false
    @SerializedName("is_group_email")
    var is_group_email:Boolean=false
}
