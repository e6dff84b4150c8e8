/*
 * Holds one scoreboard entry that Gson reads from the JSON keys named in each annotation.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPScoreBoard {
    @Expose
    @SerializedName("name")
    var name : String? =null

    @Expose
    @SerializedName("description")
    var description : String? =null

    /**
     * Points arrive as text, not a number, so parse them before doing arithmetic.
     */
    @Expose
    @SerializedName("pointsEarned")
    var pointsEarned : String? =null
}
