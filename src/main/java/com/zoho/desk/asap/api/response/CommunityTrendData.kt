/*
 * Holds one point in a trend series: a date and a count, both kept as strings.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommunityTrendData {
    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("count")
    var count: String? = null

}
