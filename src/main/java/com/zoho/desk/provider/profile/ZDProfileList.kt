package com.zoho.desk.provider.profile

import java.util.ArrayList

import qd.c_2

/**
 * Wraps the "data" array, which starts as an empty list.
 */
open class ZDProfileList {
    @c_2("data")
    var data: ArrayList<ZDProfile> = ArrayList()
}
