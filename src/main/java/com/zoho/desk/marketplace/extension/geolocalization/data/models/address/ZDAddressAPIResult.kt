package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import qd.c_2

/**
 * Top-level wrapper; status stays as raw text, not an enum.
 */
data class ZDAddressAPIResult(
    @c_2("plus_code")
    val plusCode: ZDPlusCode,
    @c_2("results")
    val results: List<ZDResult>,
    @c_2("status")
    val status: String
)
