package com.zoho.desk.provider.blueprint

import qd.c_2

open class ZDBluePrintAccessors {

    @c_2("owners")
    var owners: ZDBluePrintActionOwners? = null

    @c_2("actionId")
    var actionId = ""

    @c_2("sharedDeptAccessors")
    var sharedDeptAccessors: List<SharedDeptAccessor> = ArrayList()

    /**
     * Sharing entry for one department; accessors stays null unless assigned, while deptId and
     * sharingType default to "".
     */
    open class SharedDeptAccessor{
        @c_2("accessors")
        var accessors : ZDBluePrintActionOwners? = null
        @c_2("deptId")
        var deptId = ""
        @c_2("sharingType")
        var sharingType = ""
    }
}
