/*
 * ZDWidgetResponse is a generic Gson model for a widget reply, with typed data and the same
 * routing keys as ZDWidgetData.
 */
package com.zoho.desk.marketplace.utils

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ZDWidgetResponse<T> {

    @SerializedName("data")
    var data: T? = null

    @SerializedName("isMultipleProperty")
    var isMultipleProperty: Boolean = false

    @SerializedName("result")
    var result: Boolean = false

    @SerializedName("widgetId")
    var widgetId: String = ""

    @SerializedName("promiseId")
    var promiseId: String = ""

    @SerializedName("property")
    var property: String = ""

    @SerializedName("extensionId")
    var extensionId: String = ""

    /**
     * Unlike the other strings here, type is nullable, so it can hold a JSON null.
     */
    @SerializedName("type")
    var type: String? = ""

}
