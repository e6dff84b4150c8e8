/*
 * Wraps the JSON "data" object that holds the comment and post trends, and is null when the key is
 * absent.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommunityTrendsList {
    @Expose
    @SerializedName("data")
    var data: CommunityTrend? = null
}
