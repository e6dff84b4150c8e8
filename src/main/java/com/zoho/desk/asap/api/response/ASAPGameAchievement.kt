/*
 * Gson model of a user's gamification achievement: the current and next level, plus points and
 * badge count, which arrive as strings. Every field is nullable and mutable.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPGameAchievement {

    @SerializedName("level")
    @Expose
    var level: ASAPGamificationLevel? = null

    @SerializedName("nextLevel")
    @Expose
    var nextLevel: ASAPGamificationLevel? = null

    @SerializedName("points")
    @Expose
    var points: String? = null

    @SerializedName("badgeCount")
    @Expose
    var badgeCount: String? = null
}
