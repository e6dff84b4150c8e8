package com.zoho.desk.provider.blueprint

import qd.c_2

/**
 * Each action kind is nullable and stays null until assigned; check before use.
 */
open class ZDBluePrintAfterData {

    @c_2("alert")
    var alert: ZDBluePrintActionMetaData? = null

    @c_2("customFunction")
    var customFunction: ZDBluePrintActionMetaData? = null

    @c_2("fieldUpdate")
    var fieldUpdate: ZDBluePrintActionMetaData? = null

    @c_2("task")
    var task: ZDBluePrintActionMetaData? = null

}
