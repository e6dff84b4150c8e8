/*
 * Gson model holding a transition's feedback and reply strings, both empty when absent.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintTransitionActions {

    @SerializedName("feedback")
    var feedback: String = ""

    @SerializedName("reply")
    var reply: String = ""

}
