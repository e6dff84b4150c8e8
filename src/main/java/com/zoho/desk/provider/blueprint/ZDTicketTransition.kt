/*
 * Gson model of one transition offered on a ticket blueprint. It holds the from and to states as
 * plain strings, its owners and criteria, and flags for automatic transitions, satisfied criteria
 * and whether the user may perform it.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDTicketTransition {

    @SerializedName("canUserPerformTransition")
    var canUserPerformTransition: Boolean = false

    @SerializedName("criteria")
    var criteria: ZDBluePrintCriteria? = null

    @SerializedName("isAutoTransition")
    var isAutoTransition: Boolean = false

    @SerializedName("isCriteriaSatisfied")
    var isCriteriaSatisfied: Boolean = false

    @SerializedName("fromState")
    var fromState: String = ""

    @SerializedName("toState")
    var toState: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("owners")
    var owners: List<ZDBluePrintOwners> = arrayListOf()

    @SerializedName("id")
    var id: String = ""
}
