package com.zoho.desk.provider.blueprint

import qd.c_2

/**
 * Lists start empty rather than null; criteria and chartData stay null until assigned, so check
 * them before use.
 */
open class ZDBluePrint {

    @c_2("criteria")
    var criteria: ZDBluePrintCriteria? = null

    @c_2("connections")
    var connections: List<ZDBlueprintConnection> = ArrayList()

    /**
     * Held as a String despite the InMillis name; parse it before comparing times.
     */
    @c_2("createdTimeInMillis")
    var createdTimeInMillis: String = ""

    @c_2("fieldId")
    var fieldId: String = ""

    @c_2("states")
    var states: List<ZDBluePrintState> = ArrayList()

    @c_2("createdBy")
    var createdBy = ""

    @c_2("name")
    var name = ""

    @c_2("modifiedBy")
    var modifiedBy = ""

    /**
     * Defaults to 0 when not set.
     */
    @c_2("orderNumber")
    var orderNumber = 0

    @c_2("id")
    var id = ""

    @c_2("modifiedTimeInMillis")
    var modifiedTimeInMillis = ""

    @c_2("active")
    var active = false

    @c_2("module")
    var module = ""
    @c_2("layoutId")
    var layoutId = ""
    @c_2("departmentId")
    var departmentId = ""
    @c_2("type")
    var type = ""
    @c_2("description")
    var description = ""
    @c_2("chartData")
    var chartData: ZDBlueprintChartData? = null
    @c_2("transitions")
    var transitions: List<ZDBlueprintTransition> = ArrayList()

}
