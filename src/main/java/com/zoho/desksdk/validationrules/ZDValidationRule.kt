/*
 * A Gson model of one validation rule, holding its id, status, field name, display label, field
 * condition groups, and creator and modifier details. Creator and modifier stay null when absent,
 * and the created and modified times are kept as unparsed strings.
 */
package com.zoho.desksdk.validationrules

import com.zoho.desk.provider.tickets.ZDAssignee
import com.google.gson.annotations.SerializedName

open class ZDValidationRule {
    @SerializedName("creator")
    var creator: ZDAssignee? = null

    @SerializedName("modifier")
    var modifier: ZDAssignee? = null

    @SerializedName("displayLabel")
    var displayLabel: String = ""

    /**
     * Each entry pairs a list of conditions with optional actions, as defined in
     * ZDFieldConditions.
     */
    @SerializedName("fieldConditions")
    var fieldConditions: ArrayList<ZDFieldConditions> =ArrayList()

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
