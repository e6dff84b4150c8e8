/*
 * Gson model of who may perform a blueprint action: direct owners plus, for each shared
 * department, its accessors and sharing type.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.annotations.SerializedName

open class ZDBluePrintAccessors {

    @SerializedName("owners")
    var owners: ZDBluePrintActionOwners? = null

    @SerializedName("actionId")
    var actionId = ""

    @SerializedName("sharedDeptAccessors")
    var sharedDeptAccessors: List<SharedDeptAccessor> = ArrayList()

    /**
     * One entry per shared department, reusing the owners shape for its accessors.
     */
    open class SharedDeptAccessor{
        @SerializedName("accessors")
        var accessors : ZDBluePrintActionOwners? = null
        @SerializedName("deptId")
        var deptId = ""
        @SerializedName("sharingType")
        var sharingType = ""
    }
}
