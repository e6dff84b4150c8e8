/*
 * Gson model of a blueprint: its criteria, states, connections, transitions and chart data, plus
 * ownership and timing metadata. Every field has a default, so keys absent from the JSON leave
 * empty strings, empty lists, zero, false or null.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrint {

    /**
     * criteria and chartData default to null, unlike the list fields, so check them before use.
     */
    @SerializedName("criteria")
    var criteria: ZDBluePrintCriteria? = null

    @SerializedName("connections")
    var connections: List<ZDBlueprintConnection> = ArrayList()

    /**
     * Timestamps arrive as strings, not numbers, so any arithmetic needs parsing first.
     */
    @SerializedName("createdTimeInMillis")
    var createdTimeInMillis: String = ""

    @SerializedName("fieldId")
    var fieldId: String = ""

    @SerializedName("states")
    var states: List<ZDBluePrintState> = ArrayList()

    @SerializedName("createdBy")
    var createdBy = ""

    @SerializedName("name")
    var name = ""

    @SerializedName("modifiedBy")
    var modifiedBy = ""

    @SerializedName("orderNumber")
    var orderNumber = 0

    @SerializedName("id")
    var id = ""

    @SerializedName("modifiedTimeInMillis")
    var modifiedTimeInMillis = ""

    @SerializedName("active")
    var active = false

    @SerializedName("module")
    var module = ""
    @SerializedName("layoutId")
    var layoutId = ""
    @SerializedName("departmentId")
    var departmentId = ""
    @SerializedName("type")
    var type = ""
    @SerializedName("description")
    var description = ""
    @SerializedName("chartData")
    var chartData: ZDBlueprintChartData? = null
    @SerializedName("transitions")
    var transitions: List<ZDBlueprintTransition> = ArrayList()

}
