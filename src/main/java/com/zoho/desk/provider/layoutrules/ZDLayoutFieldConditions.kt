/*
 * Groups a named set of conditions with a pattern string and the actions to apply. Actions stays
 * null when the JSON leaves it out.
 */
package com.zoho.desk.provider.layoutrules

import com.google.gson.annotations.SerializedName

open class ZDLayoutFieldConditions {

    @SerializedName("actions")
    var actions: ZDLayoutActions? = null

    @SerializedName("name")
    var name: String = ""

    @SerializedName("pattern")
    var pattern: String = ""

    @SerializedName("conditions")
    var conditions: ArrayList<ZDLayoutConditions> = ArrayList()

}
