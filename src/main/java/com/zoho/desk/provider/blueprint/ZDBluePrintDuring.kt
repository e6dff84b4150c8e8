/*
 * Gson model for a blueprint's during-transition settings: an action id, an optional message and
 * other-actions string, and a nested field-update record.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintDuring {

    @SerializedName("actionId")
    var actionId: String = ""

    @SerializedName("fieldUpdates")
    var fieldUpdates: FieldUpdates? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("otherActions")
    var otherActions:String?= null

    open class FieldUpdates() {
        /**
         * Null when the JSON omits criteria, while fieldId and errorMsg fall back to empty
         * strings.
         */
        @SerializedName("criteria")
        var criteria: ZDBluePrintCriteria? = null

        @SerializedName("fieldId")
        var fieldId:String = ""

        @SerializedName("errorMsg")
        var errorMsg: String = ""
    }
}
