package com.zoho.desk.provider.blueprint

import qd.c_2

/**
 * ids starts as an empty list and actionId as "".
 */
open class ZDBluePrintActionMetaData {
    @c_2("ids")
    var ids: List<ZDBluePrintActionData> = ArrayList()
    @c_2("actionId")
    var actionId = ""
}
