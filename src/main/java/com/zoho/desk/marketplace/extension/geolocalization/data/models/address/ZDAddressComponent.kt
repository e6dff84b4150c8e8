package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import qd.c_2

/**
 * Each part has two name forms and may carry several type tags.
 */
data class ZDAddressComponent(
    @c_2("long_name")
    val longName: String,
    @c_2("short_name")
    val shortName: String,
    @c_2("types")
    val types: List<String>
)
