/*
 * A Gson wrapper whose "data" array becomes the list of validation rules; the list is empty when
 * the key is absent.
 */
package com.zoho.desksdk.validationrules

import com.google.gson.annotations.SerializedName

open class ZDValidationRulesList {
    @SerializedName("data")
    var data: ArrayList<ZDValidationRule> =ArrayList()
}
