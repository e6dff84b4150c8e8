/*
 * Gson model for one edge of a blueprint graph, naming its from and to states and the transitions
 * defined between them.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBlueprintConnection {

    @SerializedName("fromState")
    var fromState: ZDBlueprintTransitionState? = null

    @SerializedName("toState")
    var toState: ZDBlueprintTransitionState? = null

    @SerializedName("transitions")
    var transitions: List<ZDBlueprintTransitionMetaData> = ArrayList()
}
