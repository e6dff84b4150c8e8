package com.zoho.desk.provider.layoutrules

import qd.c_2

open class ZDLayoutConditions {

    /**
     * displayValue and value are lists, so one condition can hold several values.
     */
    @c_2("displayValue")
    var displayValue: ArrayList<String> = ArrayList()

    @c_2("displayLabel")
    var displayLabel: String = ""

    @c_2("condition")
    var condition: String = ""

    @c_2("fieldName")
    var fieldName: String = ""

    @c_2("value")
    var value: ArrayList<String> = ArrayList()

}
