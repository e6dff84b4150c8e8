/*
 * Gson model of action owners as lists of agent, team and other-recipient IDs.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintActionOwners {
    @SerializedName("agentIds")
    var agentIds: List<String> = ArrayList<String>()

    /**
     * Unlike agentIds, these lists are nullable.
     */
    @SerializedName("teamIds")
    var teamIds : List<String> ? = ArrayList<String>()

    @SerializedName("otherRecpts")
    var otherRecpts : List<String> ? = ArrayList<String>()
}
