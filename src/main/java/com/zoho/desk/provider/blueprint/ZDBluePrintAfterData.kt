/*
 * Groups four kinds of action metadata (alert, customFunction, fieldUpdate, task), all sharing the
 * ZDBluePrintActionMetaData shape and each null when its key is absent.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintAfterData {

    @SerializedName("alert")
    var alert: ZDBluePrintActionMetaData? = null

    @SerializedName("customFunction")
    var customFunction: ZDBluePrintActionMetaData? = null

    @SerializedName("fieldUpdate")
    var fieldUpdate: ZDBluePrintActionMetaData? = null

    @SerializedName("task")
    var task: ZDBluePrintActionMetaData? = null

}
