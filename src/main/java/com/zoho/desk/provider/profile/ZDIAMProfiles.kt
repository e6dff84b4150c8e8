/*
 * Pairs a resource name and an integer status code with a ZDIAMProfile, which stays null when its
 * key is absent.
 */
package com.zoho.desk.provider.profile

import com.google.gson.annotations.SerializedName

open class ZDIAMProfiles {

    @SerializedName("resource_name")
    var resource_name:String=""
    @SerializedName("status_code")
    var status_code:Int=0
    @SerializedName("profile")
    var profile: ZDIAMProfile?=null
}
