package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import qd.c_2

/**
 * Both codes are kept as plain strings; no format is checked here.
 */
data class ZDPlusCode(
    @c_2("compound_code")
    val compoundCode: String,
    @c_2("global_code")
    val globalCode: String
)
