/*
 * Holds a user profile decoded by Gson, with a list of ZDEmails entries under "emails" beside
 * name, contact, time zone, locale and photo fields. Every field starts non-null, so absent keys
 * yield an empty list or an empty string.
 */
package com.zoho.desk.provider.profile

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

open class ZDIAMProfile {
    @SerializedName("emails")
    var emails:ArrayList<ZDEmails> = ArrayList()
    @SerializedName("gender")
    var gender:String=""
    @SerializedName("mobile")
    var mobile:String=""
    @SerializedName("last_name")
    var last_name:String=""
    @SerializedName("primary_email")
    var primary_email:String=""
    @SerializedName("display_name")
    var display_name:String=""
    @SerializedName("first_name")
    var first_name:String=""
    @SerializedName("time_zone")
    var time_zone:String=""
    @SerializedName("locale")
    var locale:String=""
    @SerializedName("photo_url")
    var photo_url:String=""

}
