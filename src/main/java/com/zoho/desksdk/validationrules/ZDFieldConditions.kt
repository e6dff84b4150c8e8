package com.zoho.desksdk.validationrules

import qd.c_2

internal open class ZDFieldConditions {
    /**
     * actions is nullable, while conditions starts as an empty list.
     */
    @c_2("actions")
    var actions: ZDActions? = null

    @c_2("name")
    var name: String = ""

    @c_2("pattern")
    var pattern: String = ""

    @c_2("conditions")
    var conditions: ArrayList<ZDConditions> =ArrayList()

}
