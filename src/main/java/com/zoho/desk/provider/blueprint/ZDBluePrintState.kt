/*
 * Gson model for one blueprint state: id, name, type, a business hours id and a time in minutes,
 * along with the list of ZDBluePrintEscalation entries for that state.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintState {

    @SerializedName("businessHrId")
    var businessHrId: String = ""

    @SerializedName("escalations")
    var escalations: List<ZDBluePrintEscalation> = mutableListOf()

    @SerializedName("timeInMins")
    var timeInMins: Int = 0

    @SerializedName("id")
    var id: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("type")
    var type: String = ""
}
