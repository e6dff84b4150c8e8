package com.zoho.desk.provider.layoutrules

import qd.c_2

open class ZDLayoutFieldConditions {

    /**
     * actions may be null, so callers must check it before reading its lists.
     */
    @c_2("actions")
    var actions: ZDLayoutActions? = null

    @c_2("name")
    var name: String = ""

    @c_2("pattern")
    var pattern: String = ""

    @c_2("conditions")
    var conditions: ArrayList<ZDLayoutConditions> = ArrayList()

}
