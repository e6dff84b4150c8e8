/*
 * A Gson model of a validation rule action holding the "alert" value, which stays empty when the
 * key is absent.
 */
package com.zoho.desksdk.validationrules

import com.google.gson.annotations.SerializedName

open class ZDActions {

    @SerializedName("alert")
    var alert: String = ""

}
