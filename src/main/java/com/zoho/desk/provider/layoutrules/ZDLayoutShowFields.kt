package com.zoho.desk.provider.layoutrules

import qd.c_2

/**
 * A field name with its label. Both default to empty strings.
 */
open class ZDLayoutShowFields {

    @c_2("displayLabel")
    var displayLabel: String = ""

    @c_2("fieldName")
    var fieldName: String = ""

}
