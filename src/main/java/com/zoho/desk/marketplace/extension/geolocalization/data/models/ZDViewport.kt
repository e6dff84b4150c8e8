package com.zoho.desk.marketplace.extension.geolocalization.data.models

import qd.c_2

/**
 * A rectangle set by two opposite corners, not a center and size.
 */
data class ZDViewport(
    @c_2("northeast")
    val northeast: ZDLocation,
    @c_2("southwest")
    val southwest: ZDLocation
)
