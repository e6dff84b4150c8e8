/*
 * Holds two series of dated counts, one for comments and one for posts.
 */
package com.zoho.desk.asap.api.response

import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommunityTrend {
    @Expose
    @SerializedName("commentTrend")
    var commentTrend: ArrayList<CommunityTrendData>? = null

    /**
     * Read from the JSON key "postTrend", even though the property is named topicTrend.
     */
    @Expose
    @SerializedName("postTrend")
    var topicTrend: ArrayList<CommunityTrendData>? = null
}
