package com.zoho.desk.provider.blueprint

import qd.c_2

/**
 * Both parts are nullable and stay null until assigned; check before use.
 */
open class ZDBluePrintBefore {

    @c_2("accessors")
    var accessors: ZDBluePrintAccessors? = null

    @c_2("criteriaDetails")
    var criteriaDetails: ZDBluePrintCriteriaDetails? = null


}
