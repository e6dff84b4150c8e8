/*
 * Gson model holding the updated state string from a transition perform response.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDTransitionPerformData {
    @SerializedName("updatedState")
    var updatedState: String = ""
}
