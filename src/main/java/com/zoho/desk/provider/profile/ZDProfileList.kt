/*
 * Wraps the ZDProfile list under the JSON "data" key, which stays empty when absent.
 */
package com.zoho.desk.provider.profile

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

open class ZDProfileList {
    @SerializedName("data")
    var data: ArrayList<ZDProfile> = ArrayList()
}
