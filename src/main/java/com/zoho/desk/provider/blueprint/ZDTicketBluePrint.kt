/*
 * Gson model of the blueprint attached to a ticket: its current state, the transitions listed for
 * it, and whether it is continuous.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDTicketBluePrint {

    @SerializedName("isContinuousBlueprint")
    var isContinuousBlueprint: Boolean = false

    @SerializedName("name")
    var name: String = ""

    @SerializedName("id")
    var id: String = ""

    /**
     * Starts as an empty state object, so it stays non-null when the key is absent.
     */
    @SerializedName("state")
    var state: ZDTicketBluePrintState = ZDTicketBluePrintState()

    @SerializedName("transitions")
    var transitions: List<ZDTicketTransition> = arrayListOf()
}
