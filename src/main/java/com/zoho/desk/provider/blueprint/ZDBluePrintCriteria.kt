package com.zoho.desk.provider.blueprint

import qd.c_2

open class ZDBluePrintCriteria {
    @c_2("fieldConditions")
    var fieldConditions: List<ZDBluePrintFieldCondition> = ArrayList()

    /**
     * Defaults to ""; fieldConditions likewise starts as an empty list.
     */
    @c_2("pattern")
    var pattern = ""
}
