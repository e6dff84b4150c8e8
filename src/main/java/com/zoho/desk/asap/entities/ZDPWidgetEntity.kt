package com.zoho.desk.asap.entities

import qd.c_2

/**
 * Widget record; rowId defaults to 0 and every other field stays null when absent.
 */
class ZDPWidgetEntity {

    @c_2("rowId")
    var rowId : Int = 0

    @c_2("id")
    var widgetId: String? = null

    @c_2("type")
    var type: String? = null

    @c_2("content")
    var content: String? = null

    @c_2("name")
    var name: String? = null

    @c_2("order")
    var order: Int? = null

    @c_2("showName")
    var showName: Boolean? = null

}
