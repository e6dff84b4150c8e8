package com.zoho.desk.provider.organizations

import java.util.ArrayList

import qd.c_2

/**
 * Wraps the "data" array, which starts as an empty list.
 */
open class ZDOrganizationList {
    @c_2("data")
    var data: ArrayList<ZDOrganization> = ArrayList()
}
