/*
 * Gson wrapper for the layouts in a response's "data" array.
 */
package com.zoho.desk.provider.layouts

import com.google.gson.annotations.SerializedName

open class ZDLayoutList {
    @SerializedName("data")
    var data: ArrayList<ZDLayouts> = arrayListOf()
}
