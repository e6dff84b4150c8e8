/*
 * Gson model of one blueprint transition definition, with before, during and after stages and the
 * actions tied to automatic transitions. Each field is filled from the JSON key named in its
 * annotation. When Gson builds it through the no-arg constructor, absent keys keep the Kotlin
 * defaults: false flags, empty strings and an empty during list.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBlueprintTransition {

    @SerializedName("after")
    var after: ZDBluePrintAfterData? = null

    @SerializedName("autoTransitionActions")
    var autoTransitionActions: ZDBluePrintTransitionActions? = null

    @SerializedName("before")
    var before: ZDBluePrintBefore? = null

    @SerializedName("isAutoTransition")
    var isAutoTransition: Boolean = false

    @SerializedName("isCommonTransition")
    var isCommonTransition: Boolean = false

    @SerializedName("name")
    var name: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("during")
    var during: List<ZDBluePrintDuring> = arrayListOf()

    @SerializedName("commonStates")
    var commonStates: List<String>? = arrayListOf()
}
