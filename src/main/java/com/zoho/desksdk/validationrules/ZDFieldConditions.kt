/*
 * A Gson-mapped group of conditions with a name, a pattern and optional actions. The actions stay
 * null when the JSON has no "actions" key.
 */
package com.zoho.desksdk.validationrules

import com.google.gson.annotations.SerializedName

open class ZDFieldConditions {
    @SerializedName("actions")
    var actions: ZDActions? = null

    @SerializedName("name")
    var name: String = ""

    @SerializedName("pattern")
    var pattern: String = ""

    @SerializedName("conditions")
    var conditions: ArrayList<ZDConditions> =ArrayList()

}
