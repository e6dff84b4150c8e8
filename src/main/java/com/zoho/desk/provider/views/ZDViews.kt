/*
 * Holds one view entry as Gson fills it from its JSON keys. Keys missing from the JSON leave the
 * empty or false defaults in place.
 */
package com.zoho.desk.provider.views

import com.google.gson.annotations.SerializedName

open class ZDViews {

    @SerializedName("isCustomView")
    var isCustomView: Boolean = false

    @SerializedName("id")
    var id: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("displayLabel")
    var displayLabel: String = ""

    @SerializedName("deprecatedViewId")
    var deprecatedViewId: String = ""


}
