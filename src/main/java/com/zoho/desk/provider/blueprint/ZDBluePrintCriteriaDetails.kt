package com.zoho.desk.provider.blueprint

import qd.c_2

/**
 * criteria stays null until assigned; actionId defaults to "".
 */
open class ZDBluePrintCriteriaDetails {
    @c_2("criteria")
    var criteria: ZDBluePrintCriteria? = null

    @c_2("actionId")
    var actionId = ""
}
