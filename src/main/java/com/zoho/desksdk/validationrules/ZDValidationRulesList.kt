package com.zoho.desksdk.validationrules

import qd.c_2

internal open class ZDValidationRulesList {
    /**
     * data starts as an empty list, not null.
     */
    @c_2("data")
    var data: ArrayList<ZDValidationRule> =ArrayList()
}
