package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import qd.c_2

/**
 * Latitude comes first; swapped positional arguments still compile, since both are Double.
 */
data class ZDLocation(
    @c_2("lat")
    val lat: Double,
    @c_2("lng")
    val lng: Double
)
