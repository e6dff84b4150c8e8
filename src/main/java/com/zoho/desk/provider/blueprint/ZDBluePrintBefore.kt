/*
 * Pairs action accessors with criteria details, both null when their JSON keys are absent.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintBefore {

    @SerializedName("accessors")
    var accessors: ZDBluePrintAccessors? = null

    @SerializedName("criteriaDetails")
    var criteriaDetails: ZDBluePrintCriteriaDetails? = null


}
