package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import qd.c_2

/**
 * Viewport reuses ZDBounds, not ZDViewport, so both boxes share one type.
 */
data class ZDGeometry(
    @c_2("bounds")
    val bounds: ZDBounds,
    @c_2("location")
    val location: ZDLocation,
    @c_2("location_type")
    val locationType: String,
    @c_2("viewport")
    val viewport: ZDBounds
)
