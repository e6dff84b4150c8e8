/*
 * One condition of a layout rule. It names a field and a condition string, and holds lists of raw
 * values and display values, all empty by default.
 */
package com.zoho.desk.provider.layoutrules

import com.google.gson.annotations.SerializedName

open class ZDLayoutConditions {

    @SerializedName("displayValue")
    var displayValue: ArrayList<String> = ArrayList()

    @SerializedName("displayLabel")
    var displayLabel: String = ""

    @SerializedName("condition")
    var condition: String = ""

    @SerializedName("fieldName")
    var fieldName: String = ""

    @SerializedName("value")
    var value: ArrayList<String> = ArrayList()

}
