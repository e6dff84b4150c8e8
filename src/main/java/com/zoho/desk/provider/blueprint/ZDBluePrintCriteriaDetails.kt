/*
 * Links a ZDBluePrintCriteria to an action ID; criteria stays null if absent.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintCriteriaDetails {
    @SerializedName("criteria")
    var criteria: ZDBluePrintCriteria? = null

    @SerializedName("actionId")
    var actionId = ""
}
