/*
 * Holds one widget entry parsed from JSON by Gson, with each field bound to its JSON key through
 * SerializedName; for example, the "id" key fills widgetId.
 */
package com.zoho.desk.asap.entities

import com.google.gson.annotations.SerializedName

class ZDPWidgetEntity {

    @SerializedName("rowId")
    var rowId : Int = 0

    @SerializedName("id")
    var widgetId: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("order")
    var order: Int? = null

    @SerializedName("showName")
    var showName: Boolean? = null

}
