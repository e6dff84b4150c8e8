/*
 * Holds the ZDTimeZone list that Gson reads from the JSON key data.
 */
package com.zoho.desk.provider.locales

import com.google.gson.annotations.SerializedName

open class ZDTimeZones {
    @SerializedName("data")
    var data: ArrayList<ZDTimeZone> = ArrayList()


}
