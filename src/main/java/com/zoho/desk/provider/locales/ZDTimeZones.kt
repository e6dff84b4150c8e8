package com.zoho.desk.provider.locales

import qd.c_2

/**
 * Plain holder with no parcel support; data starts as an empty list.
 */
open class ZDTimeZones {
    @c_2("data")
    var data: ArrayList<ZDTimeZone> = ArrayList()


}
