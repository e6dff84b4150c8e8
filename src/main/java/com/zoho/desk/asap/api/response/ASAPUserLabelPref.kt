/*
 * Holds a user label's display style as raw strings from JSON: background colour, text colour and
 * shape, each null when absent.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPUserLabelPref {
    @Expose
    @SerializedName("bgColor")
    var bgColor: String? = null

    @Expose
    @SerializedName("textColor")
    var textColor: String? = null

    @Expose
    @SerializedName("shape")
    var shape: String? = null

}
