/*
 * One Gson-mapped condition of a validation rule: a field name, a condition string, a list of
 * values, and display forms of the label and values. Lists and strings start empty, so a missing
 * key leaves an empty value rather than null.
 */
package com.zoho.desksdk.validationrules

import com.google.gson.annotations.SerializedName

open class ZDConditions {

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
