package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A gamification level of a community user: its name and the points it takes.
 */
class ASAPGamificationLevel {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("points")
    @Expose
    var points: String? = null
}
