/*
 * Pairs a field name with its display label, for both the show list and the mandatory field list.
 */
package com.zoho.desk.provider.layoutrules

import com.google.gson.annotations.SerializedName

open class ZDLayoutShowFields {

    @SerializedName("displayLabel")
    var displayLabel: String = ""

    @SerializedName("fieldName")
    var fieldName: String = ""

}
