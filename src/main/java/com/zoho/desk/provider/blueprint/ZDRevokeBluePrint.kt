/*
 * Gson model carrying the single message string of a blueprint revoke response.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDRevokeBluePrint {
    @SerializedName("message")
    var message : String = ""
}
