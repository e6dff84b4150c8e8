/*
 * Holds field conditions and a pattern string, defaulting to an empty list and an empty string.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintCriteria {
    @SerializedName("fieldConditions")
    var fieldConditions: List<ZDBluePrintFieldCondition> = ArrayList()

    @SerializedName("pattern")
    var pattern = ""
}
