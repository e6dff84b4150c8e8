/*
 * Gson model for one field condition, pairing a field name and condition string with raw values
 * and their matching display values.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintFieldCondition {

    @SerializedName("condition")
    var condition: String = ""

    @SerializedName("fieldName")
    var fieldName: String = ""

    @SerializedName("fieldModule")
    var fieldModule: String? = ""

    @SerializedName("module")
    var module: String? = ""

    /**
     * Starts empty, so a condition whose JSON lacks this key yields an empty list rather than
     * null.
     */
    @SerializedName("value")
    var value: List<String> = ArrayList()

    @SerializedName("fieldType")
    var fieldType: String? = ""

    @SerializedName("i18nLabel")
    var i18nLabel: String? = ""

    @SerializedName("displayValue")
    var displayValue: List<String> = ArrayList()
}
