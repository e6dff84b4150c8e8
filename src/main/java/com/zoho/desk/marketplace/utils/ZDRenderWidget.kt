/*
 * ZDRenderWidget is a Gson payload describing an extension to render: extension details, a dcType
 * string, and i18n and meta JSON objects. The empty constructor starts with an empty list, an
 * empty string and empty JSON objects. The four-argument constructor replaces all four values.
 */
package com.zoho.desk.marketplace.utils

import androidx.annotation.Keep

import com.google.gson.JsonObject
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList

import com.google.gson.annotations.SerializedName

@Keep
class ZDRenderWidget() {

    /**
     * Fixed at "android" and never settable, yet serialized under userAgent like the other fields.
     */
    @SerializedName("userAgent")
    private val userAgent = "android"

    @SerializedName("extensionDetails")
    var extensionDetails: ZDMyInstalledExtensionList = ZDMyInstalledExtensionList()

    @SerializedName("dcType")
    var dcType: String = ""

    @SerializedName("i18n")
    var i18n: JsonObject = JsonObject()

    @SerializedName("meta")
    var meta: JsonObject = JsonObject()

    constructor(extensionDetails: ZDMyInstalledExtensionList, dcType: String, i18n: JsonObject, meta: JsonObject) : this() {
        this.extensionDetails = extensionDetails
        this.dcType = dcType
        this.i18n = i18n
        this.meta = meta
    }

}
