/*
 * Holds a user's community counts and follow state from JSON, with the counts kept as strings that
 * stay null when absent.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPUserStatistics {

    @Expose
    @SerializedName("postCount")
    var postCount: String? = null

    @Expose
    @SerializedName("followersCount")
    var followersCount: String? = null

    /**
     * Stays false when the key is missing, because it is non-null with a default.
     */
    @Expose
    @SerializedName("isFollowing")
    var isFollowing: Boolean = false

    @Expose
    @SerializedName("commentCount")
    var commentCount: String? = null

}
