/*
 * Gson model for drawing a blueprint chart: a canvas position, per-state positions each tagged
 * with a state name, and per-connection details.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBlueprintChartData {
    @SerializedName("canvasPosition")
    var canvasPosition: ZDPosition? = null

    @SerializedName("connectionDetails")
    var connectionDetails: List<ConnectionDetail> = mutableListOf()

    @SerializedName("stateDetails")
    var stateDetails: List<StateDetail> = mutableListOf()

    /**
     * Describes one drawn connection: its transition and connection names, the states it uses,
     * auto and common-transition flags, and fromToUuids kept as a single string.
     */
    open class ConnectionDetail {
        @SerializedName("isAuto")
        var isAuto = false

        @SerializedName("isCommTrans")
        var isCommTrans = false

        @SerializedName("transName")
        var transName: String = ""

        @SerializedName("usedStates")
        var usedStates: List<String> = mutableListOf()

        @SerializedName("fromToUuids")
        var fromToUuids: String = ""

        @SerializedName("connectionName")
        var connectionName: String = ""
    }

    /**
     * Position stays null when the JSON omits it.
     */
    open class StateDetail {
        @SerializedName("position")
        var position: ZDPosition? = null

        @SerializedName("stateName")
        var stateName: String = ""
    }
}
