package com.zoho.desksdk.validationrules

import qd.c_2

internal open class ZDActions {

    /**
     * alert starts as an empty string, not null.
     */
    @c_2("alert")
    var alert: String = ""

}
