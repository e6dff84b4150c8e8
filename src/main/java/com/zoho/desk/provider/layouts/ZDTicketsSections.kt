package com.zoho.desk.provider.layouts

import qd.c_2

open class ZDTicketsSections {

    @c_2("isCustomSection")
    var isCustomSection: Boolean = false

    @c_2("name")
    var name: String = ""

    @c_2("i18NLabel")
    var i18NLabel: String = ""

    @c_2("id")
    var id: String = ""


    /**
     * Each field is a loose map from key to value; both a map and its values may be null.
     */
    @c_2("fields")
    var fields: ArrayList<HashMap<String, Any?>?> = ArrayList()
}
