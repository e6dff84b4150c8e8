package com.zoho.desk.provider.layoutrules

import qd.c_2

/**
 * Wrapper for a list of rules. The data list starts empty rather than null.
 */
open class ZDLayoutRulesList {
    @c_2("data")
    var data:ArrayList<ZDLayoutRule> = ArrayList()
}
