package com.zoho.desk.marketplace.extension.geolocalization.data.models

import qd.c_2

/**
 * Declared non-null without defaults, so constructing one requires every field.
 */
data class ZDResult(
    @c_2("address_components")
    val addressComponents: List<ZDAddressComponent>,
    @c_2("formatted_address")
    val formattedAddress: String,
    @c_2("geometry")
    val geometry: ZDGeometry,
    @c_2("place_id")
    val placeId: String,
    @c_2("types")
    val types: List<String>
)
