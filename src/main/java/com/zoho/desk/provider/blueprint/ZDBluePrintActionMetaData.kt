/*
 * Ties an action ID to the ZDBluePrintActionData entries Gson reads under "ids".
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintActionMetaData {
    @SerializedName("ids")
    var ids: List<ZDBluePrintActionData> = ArrayList()
    @SerializedName("actionId")
    var actionId = ""
}
