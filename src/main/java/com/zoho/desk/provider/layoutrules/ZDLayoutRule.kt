/*
 * Layout rule as Gson reads it: the field it is keyed on, its status, audit data, and groups of
 * field conditions. Ids and times are kept as strings.
 */
package com.zoho.desk.provider.layoutrules

import com.zoho.desk.provider.tickets.ZDAssignee
import com.google.gson.annotations.SerializedName

open class ZDLayoutRule {
    /**
     * Null when the JSON has no creator object, unlike the string fields, which default to empty.
     */
    @SerializedName("creator")
    var creator: ZDAssignee? = null

    @SerializedName("modifier")
    var modifier: ZDAssignee? = null

    @SerializedName("displayLabel")
    var displayLabel: String = ""

    @SerializedName("fieldConditions")
    var fieldConditions: ArrayList<ZDLayoutFieldConditions> = ArrayList()

    @SerializedName("modifiedTime")
    var modifiedTime: String = ""

    @SerializedName("fieldName")
    var fieldName: String = ""

    @SerializedName("createdBy")
    var createdBy: String = ""

    @SerializedName("createdTime")
    var createdTime: String = ""

    @SerializedName("modifiedBy")
    var modifiedBy: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("")
    var layoutId: String = ""

    @SerializedName("status")
    var status: String = ""

}
