/*
 * Wrapper for a JSON object whose data array holds layout rules.
 */
package com.zoho.desk.provider.layoutrules

import com.google.gson.annotations.SerializedName

open class ZDLayoutRulesList {
    @SerializedName("data")
    var data:ArrayList<ZDLayoutRule> = ArrayList()
}
