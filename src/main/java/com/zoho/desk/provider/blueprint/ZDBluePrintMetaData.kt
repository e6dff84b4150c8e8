/*
 * Gson model for a whole blueprint definition: its identity, owning department, layout and the
 * field it tracks, plus creation and modification times and user ids. The states, transitions and
 * connections lists hold the graph, where each ZDBlueprintConnection links a fromState and a
 * toState with the transitions between them. Every list starts empty and every string starts
 * empty, so keys absent from the JSON leave these fields empty rather than null.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintMetaData {

    /**
     * False unless the JSON sets it.
     */
    @SerializedName("active")
    var active: Boolean = false

    @SerializedName("connections")
    var connections: List<ZDBlueprintConnection> = ArrayList()

    @SerializedName("createdTime")
    var createdTime: String = ""

    @SerializedName("departmentId")
    var departmentId: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("i18nFieldLabel")
    var i18nFieldLabel: String = ""

    @SerializedName("fieldId")
    var fieldId: String = ""

    @SerializedName("fieldLabel")
    var fieldLabel: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("module")
    var module: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("orderNumber")
    var orderNumber: Int = 0

    @SerializedName("states")
    var states: List<ZDBlueprintTransitionState> = ArrayList()

    @SerializedName("transitions")
    var transitions: List<ZDBlueprintTransitionMetaData> = ArrayList()

    @SerializedName("type")
    var type: String = ""

    @SerializedName("createdUserZUID")
    var createdUserZUID: String = ""

    @SerializedName("modifiedTime")
    var modifiedTime: String = ""

    @SerializedName("layoutId")
    var layoutId: String = ""

    @SerializedName("modifiedUserZUID")
    var modifiedUserZUID: String = ""

}
