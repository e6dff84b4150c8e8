/*
 * A Room entity holding a chat session's identifiers, also mapped to JSON keys through Gson
 * annotations.
 */
package com.zoho.gc.livechat.database

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity
class ZDGCSessionEntity {

    /**
     * With a Boolean primary key the table holds at most two rows, one initiated and one not.
     */
    @PrimaryKey
    @SerializedName(value = "isInitiated")
    var initiated : Boolean = false

    @SerializedName(value = "sessionId")
    var sessionId = ""

    @SerializedName(value = "scopeId")
    var scopeId = ""

    @SerializedName(value = "appId")
    var appId = ""

    @SerializedName(value = "wmsId")
    var wmsId = ""

    @SerializedName(value = "type")
    var type = ""

}
