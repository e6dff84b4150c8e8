/*
 * Top level of a parsed address lookup response, holding a plus code, the list of results and a
 * status string.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import com.google.gson.annotations.SerializedName

data class ZDAddressAPIResult(
    @SerializedName("plus_code")
    val plusCode: ZDPlusCode,
    @SerializedName("results")
    val results: List<ZDResult>,
    @SerializedName("status")
    val status: String
)
