package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import qd.c_2

/**
 * Same corner shape as ZDViewport but a separate type, so they aren't interchangeable.
 */
data class ZDBounds(
    @c_2("northeast")
    val northeast: ZDLocation,
    @c_2("southwest")
    val southwest: ZDLocation
)
