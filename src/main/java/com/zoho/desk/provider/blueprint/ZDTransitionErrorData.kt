/*
 * Gson model of transition error data, listing each rejected field update with its field name, id
 * and error message.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDTransitionErrorData {

    @SerializedName("invalidFieldUpdates")
    var invalidFieldUpdates:  List<ZDInvalidFieldUpdate> = arrayListOf()

    open class ZDInvalidFieldUpdate {

        @SerializedName("fieldName")
        var fieldName: String = ""

        @SerializedName("fieldId")
        var fieldId: String = ""

        @SerializedName("errorMsg")
        var errorMsg: String = ""
    }
}
