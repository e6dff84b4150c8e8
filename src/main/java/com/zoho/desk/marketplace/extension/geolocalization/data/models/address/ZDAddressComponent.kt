/*
 * One part of an address, with its long and short name forms and the type tags that classify it.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import com.google.gson.annotations.SerializedName

data class ZDAddressComponent(
    @SerializedName("long_name")
    val longName: String,
    @SerializedName("short_name")
    val shortName: String,
    @SerializedName("types")
    val types: List<String>
)
