/*
 * Gson model for one layout's summary fields, each bound to its JSON key by SerializedName.
 * Timestamps and user ids stay raw strings, and the defaults remain when a key is absent.
 */
package com.zoho.desk.provider.layouts

import com.google.gson.annotations.SerializedName

open class ZDLayouts {

    @SerializedName("isDefaultLayout")
    var isDefaultLayout: Boolean = false

    @SerializedName("modifiedTime")
    var modifiedTime: String = ""

    @SerializedName("createdBy")
    var createdBy: String = ""

    @SerializedName("departmentId")
    var departmentId: String = ""

    @SerializedName("createdTime")
    var createdTime: String = ""

    @SerializedName("modifiedBy")
    var modifiedBy: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("layoutName")
    var layoutName: String = ""


}
